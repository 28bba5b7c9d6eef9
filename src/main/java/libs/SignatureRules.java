/*
 * Builds a fixed tree of TaggedMapSet nodes and specs under three static roots. linkRules() must
 * run before the nodes are used with their children attached.
 */
package libs;

public abstract class SignatureRules {
    public static final TaggedMapSet rootNode = new TaggedMapSet(0x1C53_BB6B);
    public static final TaggedMapSet midNode = new TaggedMapSet(0xBB);
    public static final TaggedMapSet leafNode = new TaggedMapSet(0xB7);

    public static void linkRules() {
        // The root holds the mid node. The mid node holds one ElementSpec and the leaf node. The
        // leaf node holds five ElementSpecs and one IntPairValue.
        TaggedMapSet tag = SignatureRules.rootNode;
        TaggedMapSet tag2 = SignatureRules.midNode;
        tag.add(tag2);
        tag2.add(new ElementSpec(2, 0xB3));
        TaggedMapSet tag3 = SignatureRules.leafNode;
        tag2.add(tag3);
        tag3.add(new ElementSpec(2, 0xF7));
        tag3.add(new IntPairValue(3, 0xF1));
        tag3.add(new ElementSpec(2, 0xF0));
        tag3.add(new ElementSpec(2, 0xB2));
        tag3.add(new ElementSpec(2, 0x5378));
        tag3.add(new ElementSpec(2, 0xEA));
    }
}
