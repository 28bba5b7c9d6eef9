/*
 * Holds two static TaggedMapSet tables, each built from a numeric id, and fills them in init with
 * child specs of three kinds, each also built from a numeric id. The tables have no children until
 * init runs.
 */
package libs;

public abstract class CodeTables {
   public static final TaggedMapSet tableA = new TaggedMapSet(357149030);
   public static final TaggedMapSet tableB = new TaggedMapSet(26916);

   // Registers the child entries of both tables; tableB is nested inside tableA.
   public static void init() {
      // The static fields are final, so these locals refer to the same table objects.
      TaggedMapSet tableA = CodeTables.tableA;
      TaggedMapSet tableB = CodeTables.tableB;
      tableA.add(tableB);
      tableA.add(new BinaryElement(29604));
      tableA.add(new KeySizeSpec(29572));
      tableA.add(new BinaryElement(3979555));
      tableA.add(new KeySizeSpec(3965867));
      tableA.add(new BinaryElement(4110627));
      tableA.add(new KeySizeSpec(3965883));
      tableA.add(new BinaryElement(17476));
      tableA.add(new ElementSpec(2, 2807729));
      tableA.add(new ElementSpec(4, 17545));
      tableA.add(new ElementSpec(3, 17505));
      tableA.add(new KeySizeSpec(31657));
      tableA.add(new KeySizeSpec(19840));
      tableA.add(new KeySizeSpec(22337));
      tableB.add(new BinaryElement(27132));
      tableB.add(new ElementSpec(2, 27071));
      tableB.add(new BinaryElement(27045));
   }
}
