/*
 * Holds a POPM frame body as three named values: Email as a UTF-8 string, Rating as a fixed-size
 * number and Counter as a variable-size number. The constructors copy an existing body, fill
 * defaults, take explicit values, or read from a buffer through the base class.
 */
package libs;

import java.nio.ByteBuffer;

public class PopmFrame extends FrameBodyBase implements Copyable, FrameBody {
    public PopmFrame(PopmFrame object) {
        super(object);
    }

    /**
     * With the defaults, the display text is ":0:0".
     */
    public PopmFrame() {
        putValue("", "Email");
        Long value = 0L;
        putValue(value, "Rating");
        putValue(value, "Counter");
    }

    @Override
    public final String getIdentifier() {
        return "POPM";
    }

    /**
     * Creates a POPM frame with the given email, rating and counter.
     */
    public PopmFrame(String email, long rating, long counter) {
        putValue(email, "Email");
        putValue(rating, "Rating");
        putValue(counter, "Counter");
    }

    @Override
    public final void setupObjectList() {
        Utf8StringValue utf8StringValue = new Utf8StringValue("Email", this);
        // Values are added in the order Email, Rating, Counter, which is the order the body's
        // value list holds them.
        valueList.add(utf8StringValue);
        FixedNumberValue longHexNumberValue = new FixedNumberValue("Rating", this, 1);
        valueList.add(longHexNumberValue);
        VariableNumberValue longNumberValue = new VariableNumberValue("Counter", this, 0);
        valueList.add(longNumberValue);
    }


    public PopmFrame(ByteBuffer buffer, int flags) throws TypedException, StringWrapperException {
        super(buffer, flags);
    }

    @Override
    public final String getDisplayText() {
        // The casts assume a String email and Number values; for example, email "x", rating 128
        // and counter 5 give "x:128:5".
        return ((String) getValue("Email")) + ":" + ((Number) getValue("Rating")).longValue() + ":" + ((Number) getValue("Counter")).longValue();
    }
}
