package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * One operator of a Type 1 or Type 2 (CFF) charstring: its opcode, with the second byte of an
 * escaped (12 x) operator, or the opcode and mask bytes of a hint mask.
 */
public final class CharStringCommand {
    /** The Type 1 operators by their bytes. */
    public static final Map<CharStringOperands, String> type1Names = new HashMap<>();
    /** The Type 2 operators by their bytes. */
    public static final Map<CharStringOperands, String> type2Names = new HashMap<>();

    static {
        type1Names.put(new CharStringOperands(1), "hstem");
        type1Names.put(new CharStringOperands(3), "vstem");
        type1Names.put(new CharStringOperands(4), "vmoveto");
        type1Names.put(new CharStringOperands(5), "rlineto");
        type1Names.put(new CharStringOperands(6), "hlineto");
        type1Names.put(new CharStringOperands(7), "vlineto");
        type1Names.put(new CharStringOperands(8), "rrcurveto");
        type1Names.put(new CharStringOperands(9), "closepath");
        type1Names.put(new CharStringOperands(10), "callsubr");
        type1Names.put(new CharStringOperands(11), "return");
        type1Names.put(new CharStringOperands(12), "escape");
        type1Names.put(new CharStringOperands(12, 0), "dotsection");
        type1Names.put(new CharStringOperands(12, 1), "vstem3");
        type1Names.put(new CharStringOperands(12, 2), "hstem3");
        type1Names.put(new CharStringOperands(12, 6), "seac");
        type1Names.put(new CharStringOperands(12, 7), "sbw");
        type1Names.put(new CharStringOperands(12, 12), "div");
        type1Names.put(new CharStringOperands(12, 16), "callothersubr");
        type1Names.put(new CharStringOperands(12, 17), "pop");
        type1Names.put(new CharStringOperands(12, 33), "setcurrentpoint");
        type1Names.put(new CharStringOperands(13), "hsbw");
        type1Names.put(new CharStringOperands(14), "endchar");
        type1Names.put(new CharStringOperands(21), "rmoveto");
        type1Names.put(new CharStringOperands(22), "hmoveto");
        type1Names.put(new CharStringOperands(30), "vhcurveto");
        type1Names.put(new CharStringOperands(31), "hvcurveto");

        type2Names.put(new CharStringOperands(1), "hstem");
        type2Names.put(new CharStringOperands(3), "vstem");
        type2Names.put(new CharStringOperands(4), "vmoveto");
        type2Names.put(new CharStringOperands(5), "rlineto");
        type2Names.put(new CharStringOperands(6), "hlineto");
        type2Names.put(new CharStringOperands(7), "vlineto");
        type2Names.put(new CharStringOperands(8), "rrcurveto");
        type2Names.put(new CharStringOperands(10), "callsubr");
        type2Names.put(new CharStringOperands(11), "return");
        type2Names.put(new CharStringOperands(12), "escape");
        type2Names.put(new CharStringOperands(12, 3), "and");
        type2Names.put(new CharStringOperands(12, 4), "or");
        type2Names.put(new CharStringOperands(12, 5), "not");
        type2Names.put(new CharStringOperands(12, 9), "abs");
        type2Names.put(new CharStringOperands(12, 10), "add");
        type2Names.put(new CharStringOperands(12, 11), "sub");
        type2Names.put(new CharStringOperands(12, 12), "div");
        type2Names.put(new CharStringOperands(12, 14), "neg");
        type2Names.put(new CharStringOperands(12, 15), "eq");
        type2Names.put(new CharStringOperands(12, 18), "drop");
        type2Names.put(new CharStringOperands(12, 20), "put");
        type2Names.put(new CharStringOperands(12, 21), "get");
        type2Names.put(new CharStringOperands(12, 22), "ifelse");
        type2Names.put(new CharStringOperands(12, 23), "random");
        type2Names.put(new CharStringOperands(12, 24), "mul");
        type2Names.put(new CharStringOperands(12, 26), "sqrt");
        type2Names.put(new CharStringOperands(12, 27), "dup");
        type2Names.put(new CharStringOperands(12, 28), "exch");
        type2Names.put(new CharStringOperands(12, 29), "index");
        type2Names.put(new CharStringOperands(12, 30), "roll");
        type2Names.put(new CharStringOperands(12, 34), "hflex");
        type2Names.put(new CharStringOperands(12, 35), "flex");
        type2Names.put(new CharStringOperands(12, 36), "hflex1");
        type2Names.put(new CharStringOperands(12, 37), "flex1");
        type2Names.put(new CharStringOperands(14), "endchar");
        type2Names.put(new CharStringOperands(18), "hstemhm");
        type2Names.put(new CharStringOperands(19), "hintmask");
        type2Names.put(new CharStringOperands(20), "cntrmask");
        type2Names.put(new CharStringOperands(21), "rmoveto");
        type2Names.put(new CharStringOperands(22), "hmoveto");
        type2Names.put(new CharStringOperands(23), "vstemhm");
        type2Names.put(new CharStringOperands(24), "rcurveline");
        type2Names.put(new CharStringOperands(25), "rlinecurve");
        type2Names.put(new CharStringOperands(26), "vvcurveto");
        type2Names.put(new CharStringOperands(27), "hhcurveto");
        type2Names.put(new CharStringOperands(28), "shortint");
        type2Names.put(new CharStringOperands(29), "callgsubr");
        type2Names.put(new CharStringOperands(30), "vhcurveto");
        type2Names.put(new CharStringOperands(31), "hvcurveto");
    }

    /** The operator's bytes. */
    public CharStringOperands key;

    /** An operator whose bytes are set afterwards (a hint mask with its mask bytes). */
    public CharStringCommand() {
    }

    public CharStringCommand(int b0) {
        this.key = new CharStringOperands(b0);
    }

    public CharStringCommand(int b0, int b1) {
        this.key = new CharStringOperands(b0, b1);
    }

    @Override
    public String toString() {
        String name = type2Names.get(key);
        if (name == null) {
            name = type1Names.get(key);
        }
        return name != null ? name + '|' : String.valueOf(key) + '|';
    }
}
