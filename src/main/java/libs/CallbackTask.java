/*
 * Runs a request through the owner's connected service, or locally on the owner when the service
 * is not connected. Kind 0 takes a boolean flag, and any other kind takes new input text.
 */
package libs;

public final class CallbackTask {

  public final byte kind;
  public final FileOperation owner;
  public final ArchiveSource request;

  public CallbackTask(FileOperation owner, ArchiveSource request, byte kind) {
    this.kind = kind;
    this.owner = owner;
    this.request = request;
  }

  /**
   * args[0] must be a Boolean for kind 0 and a String for any other kind, or the cast throws
   * ClassCastException.
   */
  public final void dispatch(java.lang.Object[] args) {
    switch (kind) {

      case 0 -> {
        var service = (MiXServiceConnection) owner.context;
        // For kind 0 the request is refreshed only when the flag is false.
        if (!(boolean) args[0]) {
          request.refresh();
        }

        if (service.isConnected()) {
          ((OperationQueue) owner.host).createNotification(service.service, request);
        } else {
          owner.runLocally(request);
        }
      }

      default -> {
        request.inputText = (java.lang.String) args[0];
        request.refresh();

        var service = (MiXServiceConnection) owner.context;
        if (service.isConnected()) {
          ((OperationQueue) owner.host).createNotification(service.service, request);
        } else {
          owner.runLocally(request);
        }
      }
    }
  }
}
