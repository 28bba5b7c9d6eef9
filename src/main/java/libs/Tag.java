package libs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class Tag {
	public static final ArrayList instances = new ArrayList();

	public static final Tag TAG_1;
	public static final Tag TAG_2;
	public static final Tag TAG_3;
	public static final Tag TAG_4;
	public static final Tag TAG_5;
	public static final Tag TAG_6;
	public static final Tag TAG_7;
	public static final Tag TAG_8;
	public static final Tag TAG_9;
	public static final Tag TAG_10;
	public static final Tag TAG_11;
	public static final Tag TAG_33;
	public static final Tag TAG_34;
	public static final Tag TAG_35;
	public static final Tag TAG_36;
	public static final Tag TAG_37;
	public static final Tag TAG_38;
	public static final Tag TAG_39;
	public static final Tag TAG_42;
	public static final Tag TAG_44;
	public static final Tag TAG_301;
	public static final Tag TAG_302;

	static {
		new Tag(-1);
		new Tag(0);
		new Tag(100);
		TAG_1 = new Tag(1);
		TAG_2 = new Tag(2);
		TAG_3 = new Tag(3);
		TAG_4 = new Tag(4);
		TAG_5 = new Tag(5);
		TAG_6 = new Tag(6);
		TAG_7 = new Tag(7);
		TAG_8 = new Tag(8);
		TAG_9 = new Tag(9);
		TAG_10 = new Tag(10);
		TAG_11 = new Tag(11);
		new Tag(12);
		new Tag(13);
		new Tag(14);
		new Tag(15);
		new Tag(16);
		new Tag(17);
		new Tag(18);
		TAG_33 = new Tag(33);
		TAG_34 = new Tag(34);
		TAG_35 = new Tag(35);
		TAG_36 = new Tag(36);
		TAG_37 = new Tag(37);
		TAG_38 = new Tag(38);
		TAG_39 = new Tag(39);
		new Tag(40);
		new Tag(41);
		TAG_42 = new Tag(42);
		new Tag(43);
		TAG_44 = new Tag(44);
		new Tag(200);
		new Tag(201);
		new Tag(202);
		new Tag(203);
		new Tag(204);
		new Tag(205);
		new Tag(206);
		new Tag(207);
		TAG_301 = new Tag(301);
		TAG_302 = new Tag(302);
		new Tag(304);
		new Tag(305);
		new Tag(400);
		new Tag(65536);
		new Tag(65537);
		new Tag(65538);
		new Tag(65539);
		new Tag(65540);
		new Tag(65541);
		new Tag(65542);
		new Tag(65543);
		new Tag(65544);
		new Tag(65545);
		new Tag(65546);
		new Tag(65547);
		new Tag(65548);
		new Tag(65549);
		new Tag(65550);
		new Tag(65551);
		new Tag(131071);
		Pattern.compile("[_\\ \\.][a-zA-Z]+$");
	}

	public Tag(final int $Id) {
		instances.add(this);
	}
}
