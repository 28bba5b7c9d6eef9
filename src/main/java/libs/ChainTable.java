/*
 * Holds a fixed tree of TaggedMapSet nodes, each created from a numeric tag, plus a code and a
 * label for each instance. The static nodes are created when the class loads but stay empty until
 * buildTree links them under root and fills them with IntPairValue, CodedValue, CodedEntry and
 * KeySizeSpec leaves.
 */
package libs;

public abstract class ChainTable {
    public static final TaggedMapSet root = new TaggedMapSet(374648427);
    public static final TaggedMapSet stageFive = new TaggedMapSet(25152);
    public static final TaggedMapSet stageFour = new TaggedMapSet(28032);
    public static final TaggedMapSet stageOne = new TaggedMapSet(174);
    public static final TaggedMapSet stageSeven = new TaggedMapSet(20533);
    public static final TaggedMapSet stageSix = new TaggedMapSet(20532);
    public static final TaggedMapSet stageThree = new TaggedMapSet(225);
    public static final TaggedMapSet stageTwo = new TaggedMapSet(224);
    /**
     * Set once by the constructor, like label, and never changed afterwards.
     */
    public final int code;
    public final String label;

    public ChainTable(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Builds this nesting: root holds stageOne; stageOne holds stageTwo, stageThree and stageFour;
     * stageFour holds stageFive; stageFive holds stageSix and stageSeven. Sub-nodes are attached
     * to their parent before their own leaves are added, so the tree is complete only after the
     * whole method has run.
     */
    public static void buildTree() {
        root.add(stageOne);
        // Most leaves are IntPairValue entries whose first argument is 2; the rest are one
        // CodedValue, two CodedEntry and several KeySizeSpec entries.
        stageOne.add(new IntPairValue(2, 215));
        stageOne.add(new CodedValue(3, 29637));
        stageOne.add(new IntPairValue(2, 131));
        stageOne.add(new IntPairValue(2, 185));
        stageOne.add(new IntPairValue(2, 136));
        stageOne.add(new IntPairValue(2, 21930));
        stageOne.add(new IntPairValue(2, 156));
        stageOne.add(new IntPairValue(2, 28135));
        stageOne.add(new IntPairValue(2, 28152));
        stageOne.add(new IntPairValue(2, 2352003));
        stageOne.add(new IntPairValue(2, 21998));
        stageOne.add(new KeySizeSpec(21358));
        stageOne.add(new KeySizeSpec(2274716));
        stageOne.add(new KeySizeSpec(134));
        stageOne.add(new KeySizeSpec(25506));
        stageOne.add(new KeySizeSpec(2459272));
        stageOne.add(new IntPairValue(2, 29766));
        stageOne.add(new IntPairValue(2, 170));
        stageOne.add(new IntPairValue(2, 28587));
        stageOne.add(new IntPairValue(2, 22186));
        stageOne.add(new IntPairValue(2, 2306383));
        stageOne.add(stageTwo);
        stageOne.add(stageThree);
        stageOne.add(stageFour);
        stageTwo.add(new IntPairValue(2, 154));
        stageTwo.add(new IntPairValue(2, 21432));
        stageTwo.add(new IntPairValue(2, 21440));
        stageTwo.add(new IntPairValue(2, 176));
        stageTwo.add(new IntPairValue(2, 186));
        stageTwo.add(new IntPairValue(2, 21674));
        stageTwo.add(new IntPairValue(2, 21691));
        stageTwo.add(new IntPairValue(2, 21708));
        stageTwo.add(new IntPairValue(2, 21725));
        stageTwo.add(new IntPairValue(2, 21680));
        stageTwo.add(new IntPairValue(2, 21690));
        stageTwo.add(new IntPairValue(2, 21682));
        stageTwo.add(new IntPairValue(2, 21683));
        stageTwo.add(new IntPairValue(2, 3061028));
        stageThree.add(new CodedEntry(4, 181));
        stageThree.add(new CodedEntry(4, 30901));
        stageThree.add(new IntPairValue(2, 159));
        stageThree.add(new IntPairValue(2, 25188));
        // stageFour has no leaves of its own; it only holds the stageFive sub-node.
        stageFour.add(stageFive);
        stageFive.add(new IntPairValue(2, 20529));
        stageFive.add(new IntPairValue(2, 20530));
        stageFive.add(new IntPairValue(2, 20531));
        stageFive.add(stageSix);
        stageFive.add(stageSeven);
        stageSix.add(new IntPairValue(2, 16980));
        stageSix.add(new KeySizeSpec(16981));
        stageSeven.add(new IntPairValue(2, 18401));
        stageSeven.add(new KeySizeSpec(18402));
        stageSeven.add(new KeySizeSpec(18403));
        stageSeven.add(new KeySizeSpec(18404));
        stageSeven.add(new IntPairValue(2, 18405));
        stageSeven.add(new IntPairValue(2, 18406));
    }
}
