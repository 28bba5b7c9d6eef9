/*
 * Computes one message digest over data pushed in through a sink and keeps the finished hash.
 * toSource lazily creates a single dispatcher around the shared MessageDigest, which is itself
 * created on first use. finish computes the hash once and drops both the digest and the
 * dispatcher. getHash works only after finish. Every field access goes through lock, and toSource
 * throws once the digest is finished.
 */
package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestCalculator implements DigestSource {
  public MessageDigest digest;
  public byte[] hashBytes;
  public final String algorithmName;
  public final String providerName;
  public TypedDispatcher digestResult;
  public final Object lock = new Object();
  public boolean finished;

  public DigestCalculator(String providerName, String algorithmName) {
    this.providerName = providerName;
    this.algorithmName = algorithmName;
  }

  public final void checkNotFinished() {
    synchronized (this.lock) {
      if (this.finished) {
        throw new IllegalStateException("Already done");
      }
    }
  }

  public final byte[] getHash() {
    synchronized (this.lock) {
      if (this.finished) {
        // Returns a copy, so callers cannot alter the stored hash.
        return (byte[]) this.hashBytes.clone();
      } else {
        throw new IllegalStateException("Not yet done");
      }
    }
  }

  public final MessageDigest getMessageDigest() {
    MessageDigest messageDigest;
    synchronized (this.lock) {
      messageDigest = this.digest;
      if (messageDigest == null) {
        try {
          messageDigest = MessageDigest.getInstance(this.algorithmName);
          this.digest = messageDigest;
        } catch (NoSuchAlgorithmException e) {
          throw new RuntimeException(this.algorithmName.concat(" MessageDigest not available"), e);
        }
      }
    }
    return messageDigest;
  }

  @Override
  public final void finish() {
    synchronized (this.lock) {
      if (!this.finished) {
        this.finished = true;
        // digest() also resets the MessageDigest, which is then released. A later finish is a
        // no-op because of the finished flag.
        this.hashBytes = this.getMessageDigest().digest();
        this.digest = null;
        this.digestResult = null;
      }
    }
  }

  @Override
  public final ChunkSink toSource() {
    TypedDispatcher dispatcher;
    synchronized (this.lock) {
      // Re-acquires lock, which Java allows because monitors are reentrant.
      this.checkNotFinished();
      dispatcher = this.digestResult;
      // Repeated calls before finish all get the same dispatcher, so every chunk feeds one digest.
      if (dispatcher == null) {
        MessageDigest[] digests = new MessageDigest[] {this.getMessageDigest()};
        dispatcher = new TypedDispatcher(digests, (byte)4);
        this.digestResult = dispatcher;
      }
    }

    return dispatcher;
  }
}
