package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** A console's commands, run by name through its registry. */
public class ConsoleCommandTest {

    /** A registered command runs with the arguments; an unknown name is reported as not found. */
    @Test
    public void registeredCommandRunsAndUnknownIsNotFound() {
        ActivityHost console = new ActivityHost((byte) 20);
        Object[][] ran = new Object[1][];
        ((CommandRegistry) console.payload).register("echo", new Command() {
            @Override
            public boolean execute(Object... args) {
                ran[0] = args;
                return true;
            }
        });
        console.runCommand(new String[]{"echo", "hi"});
        assertArrayEquals(new Object[]{"echo", "hi"}, ran[0]);
        try {
            console.runCommand(new String[]{"nope"});
            fail();
        } catch (Exception e) {
            assertEquals("Command nope not found", e.getMessage());
        }
    }
}
