/*
 * A request bound to a target and a sequence number; the number is kept here and also passed to
 * the base class through setSequenceNumber.
 */
package libs;

public final class SequencedRequest extends BaseRequest
{
    public final RequestTarget target;
    public final long seqNumber;

    public SequencedRequest(RequestTarget url, long seq)
    {
        super(url);
        this.target = url;
        this.seqNumber = seq;
        setSequenceNumber(seq);
    }

    @Override
    public java.lang.String toString()
    {
        // Formats as Request{seq;target}, for example Request{7;…} for sequence 7, using the
        // target's own toString.
        return new StringBuilder("Request{")
                .append(seqNumber)
                .append(';')
                .append(target)
                .append('}')
                .toString();
    }
}
