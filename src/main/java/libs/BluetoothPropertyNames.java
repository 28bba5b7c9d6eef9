/*
 * Holds a constant array of bluecove property names covering stack choice, native resources,
 * device identity and emulator RMI registry settings.
 */
package libs;

public interface BluetoothPropertyNames {

	final static java.lang.String[] propertyNames = new java.lang.String[]{ "bluecove.stack", "bluecove.stack.first", 
		"bluecove.native.resource", "bluecove.native.resource", "bluecove.bluez.class", 
		"bluecove.deviceID", "bluecove.deviceAddress", "bluecove.emulator.class", 
		"bluecove.emu.rmiRegistryHost", "bluecove.emu.rmiRegistryPort"};

}
