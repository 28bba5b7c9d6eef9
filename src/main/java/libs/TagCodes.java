package libs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class TagCodes {
	public static final ArrayList instances = new ArrayList();

	public static final TagCodes TAG_1;
	public static final TagCodes TAG_2;
	public static final TagCodes TAG_3;
	public static final TagCodes TAG_4;
	public static final TagCodes TAG_5;
	public static final TagCodes TAG_6;
	public static final TagCodes TAG_7;
	public static final TagCodes TAG_8;
	public static final TagCodes TAG_9;
	public static final TagCodes TAG_10;
	public static final TagCodes TAG_11;
	public static final TagCodes TAG_33;
	public static final TagCodes TAG_34;
	public static final TagCodes TAG_35;
	public static final TagCodes TAG_36;
	public static final TagCodes TAG_37;
	public static final TagCodes TAG_38;
	public static final TagCodes TAG_39;
	public static final TagCodes TAG_42;
	public static final TagCodes TAG_44;
	public static final TagCodes TAG_301;
	public static final TagCodes TAG_302;

	static {
		new TagCodes(-1);
		new TagCodes(0);
		new TagCodes(100);
		TAG_1 = new TagCodes(1);
		TAG_2 = new TagCodes(2);
		TAG_3 = new TagCodes(3);
		TAG_4 = new TagCodes(4);
		TAG_5 = new TagCodes(5);
		TAG_6 = new TagCodes(6);
		TAG_7 = new TagCodes(7);
		TAG_8 = new TagCodes(8);
		TAG_9 = new TagCodes(9);
		TAG_10 = new TagCodes(10);
		TAG_11 = new TagCodes(11);
		new TagCodes(12);
		new TagCodes(13);
		new TagCodes(14);
		new TagCodes(15);
		new TagCodes(16);
		new TagCodes(17);
		new TagCodes(18);
		TAG_33 = new TagCodes(33);
		TAG_34 = new TagCodes(34);
		TAG_35 = new TagCodes(35);
		TAG_36 = new TagCodes(36);
		TAG_37 = new TagCodes(37);
		TAG_38 = new TagCodes(38);
		TAG_39 = new TagCodes(39);
		new TagCodes(40);
		new TagCodes(41);
		TAG_42 = new TagCodes(42);
		new TagCodes(43);
		TAG_44 = new TagCodes(44);
		new TagCodes(200);
		new TagCodes(201);
		new TagCodes(202);
		new TagCodes(203);
		new TagCodes(204);
		new TagCodes(205);
		new TagCodes(206);
		new TagCodes(207);
		TAG_301 = new TagCodes(301);
		TAG_302 = new TagCodes(302);
		new TagCodes(304);
		new TagCodes(305);
		new TagCodes(400);
		new TagCodes(65536);
		new TagCodes(65537);
		new TagCodes(65538);
		new TagCodes(65539);
		new TagCodes(65540);
		new TagCodes(65541);
		new TagCodes(65542);
		new TagCodes(65543);
		new TagCodes(65544);
		new TagCodes(65545);
		new TagCodes(65546);
		new TagCodes(65547);
		new TagCodes(65548);
		new TagCodes(65549);
		new TagCodes(65550);
		new TagCodes(65551);
		new TagCodes(131071);
		Pattern.compile("[_\\ \\.][a-zA-Z]+$");
	}

	public TagCodes(final int $Id) {
		instances.add(this);
	}
}
