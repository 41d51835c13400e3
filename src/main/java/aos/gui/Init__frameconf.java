package aos.gui;

/*
 *  Initializes the object definitions into a TypeDict
 *  instance for use in programs that use them.
 */
public final class Init__frameconf implements aos.apib.Initializer {
	public void initialize(aos.apib.TypeDict dict) { init(dict); }
	public static aos.apib.TypeDict dict = new aos.apib.TypeDict();

	  static {
		init(dict);
	  }
	public static void init(aos.apib.TypeDict dict) {
		dict.add("AString", AString.streamer);
		dict.add("FrameConf", FrameConf.streamer);
		dict.add("DefaultValues", DefaultValues.streamer);
		dict.add("RootNodes", RootNodes.streamer);
		dict.add("TaggedList", TaggedList.streamer);
		dict.add("TypeMap", TypeMap.streamer);
		dict.add("DString", DString.streamer);
		dict.add("DStringPair", DStringPair.streamer);
		// Under the type name FileReaderInfo, the streamer held by FileReaderInfo is registered.
		dict.add("FileReaderInfo", FileReaderInfo.STREAMER);
		dict.add("NodeAttributes", NodeAttributes.streamer);
		dict.add("AggDesc", AggDesc.streamer);
		dict.add("MemberAttrs", MemberAttrs.streamer);
		dict.add("ProjectDesc", ProjectDesc.streamer);
		dict.add("DropDef", DropDef.streamer);
		dict.add("FileRefDrop", FileRefDrop.streamer);
		dict.add("InternalRefDrop", InternalRefDrop.streamer);
		dict.add("SpecialDrop", SpecialDrop.streamer);
		dict.add("NewObjectDrop", NewObjectDrop.streamer);
	}
}
