package libs;

public interface TargetChecker {
   /**
    * Checks one target in its context; rejection is signalled by throwing CertificateException2.
    */
   void handle(CheckTarget target, CheckContext context) throws CertificateException2;
}
