/*
 * Writes go into a randomly named file in the app's temp directory, and close copies that file
 * onto the destination with a shell command run through RootFileOperations. In append mode the
 * existing destination, when it is a regular file, is copied into the temp file first so that new
 * bytes land after it. Every path put into a command goes through escapeForShell and sits inside
 * double quotes.
 */
package libs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.String;
import java.util.UUID;

/**
 * Writes into a private temporary file and moves the result to the destination with root rights on close.
 */
public final class RootFileOutputStream extends OutputStream {
   public final FileOutputStream out;
   public final String destination;
   public final File tempFile;
   public volatile boolean closed = false;

   public RootFileOutputStream(String path, boolean append) throws IOException {
      this.destination = path;
      // A random UUID without dashes keeps temp file names from clashing between streams.
      String token = UUID.randomUUID().toString().replace("-", "");
      this.tempFile = new File(ShareUtils.getTempDir(), "mv_" + token);
      RootFileOperations root = RootFileOperations.getInstance();
      // For a directory path no copy is made, and the temp file starts empty.
      if (append && !root.isDirectory(path)) {
         // copy the current content, if any, so that appending continues after it
         String copyCommand = "[ ! -f \""
            + escapeForShell(path)
            + "\" ] || cp -f \""
            + escapeForShell(path)
            + "\" \""
            + escapeForShell(this.tempFile.getAbsolutePath())
            + "\"";

         try {
            if (!root.execute(copyCommand)) {
               throw new IOException("Failed to prepare append via root: " + path);
            }
         } catch (Exception e) {
            throw new IOException("Root preparation failed", e);
         }
      }

      // Opening in append mode keeps the copied content; without it the copy would be truncated
      // before the first write.
      this.out = new FileOutputStream(this.tempFile, append);
   }

   @Override
   public final void write(int oneByte) throws IOException {
      this.out.write(oneByte);
   }

   @Override
   public final void write(byte[] buffer) throws IOException {
      this.out.write(buffer);
   }

   @Override
   public final void write(byte[] buffer, int offset, int count) throws IOException {
      this.out.write(buffer, offset, count);
   }

   @Override
   public final void flush() throws IOException {
      this.out.flush();
   }

   @Override
   public final void close() throws IOException {
      // The flag makes any later close a no-op, so the command never runs twice.
      if (!this.closed) {
         this.closed = true;

         try {
            // Syncing puts the bytes on disk before the shell reads the file; a failed sync is
            // ignored and the copy still runs.
            this.out.getFD().sync();
         } catch (IOException ignored) {
         }

         try {
            this.out.close();
         } catch (IOException ignored) {
         }

         RootFileOperations root = RootFileOperations.getInstance();
         String tempPath = escapeForShell(this.tempFile.getAbsolutePath());
         String dstPath = escapeForShell(this.destination);
         // cat writes into the existing destination path; a restorecon failure is tolerated by "||
         // true", and rm runs only when cat succeeds, so on failure the Java code below removes
         // the temp file.
         String command = "cat \""
            + tempPath
            + "\" > \""
            + dstPath
            + "\" && (restorecon \""
            + dstPath
            + "\" || true) && rm -f \""
            + tempPath
            + "\"";

         try {
            if (!root.execute(command)) {
               if (this.tempFile.exists()) {
                  this.tempFile.delete();
               }

               throw new IOException("Failed to move file to root destination: " + this.destination);
            }
         } catch (Exception e) {
            if (this.tempFile.exists()) {
               this.tempFile.delete();
            }

            throw new IOException("Root move failed", e);
         }
      }
   }

   // escapes the characters that stay special inside double quotes of a shell command
   private static String escapeForShell(String value) {
      // Backslashes are escaped first so the backslashes added for the other characters are not
      // doubled; for example a"b becomes a\"b.
      return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
   }
}
