package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Addressable;
import aos.dci.Portal;

import java.io.Serializable;

/**
 * Sent by a portal to the name server it connects to, with its name and address (sender_name,
 * sender_desc). The name server keeps the address and answers with the table of the portals it
 * knows.
 */

public class ConnectMessage extends ControlMessage implements Base, Serializable
{

	/** Returns the streamer object */
	public StreamerSupport getStreamer()
	{
		return streamer;
	}

	/** the streamer object */
	public static final __SS streamer = new __SS();

	static class __SS extends StreamerSupport
	{

		ConnectMessage defaultInstance;

		public Base getDefaultInstance()
		{
			return defaultInstance;
		}

			// **DO NOT EDIT BELOW THIS LINE**

			private String[] fieldNames = new String[]  {};
			private String[] displayNames = new String[]  {};
			private boolean[] fieldTransient = new boolean[]  {};
			private boolean[] fieldStatic = new boolean[]  {};
			private boolean[] fieldHidden = new boolean[]  {};
			private int[] fieldTypes = new int[]  {};
			private EnumInfo[] enumInfos = new EnumInfo[]  {};
			private String[] fieldComments = new String[]  {};
			private StreamerSupport[][] allowed = new StreamerSupport[][]  {};
			private String[] fieldSubtypes = new String[]  {};

			public __SS()
			{
				__type = "ConnectMessage";
				__icon = null;
				__comment = null;
				__field_names = fieldNames;
				__display_names = displayNames;
				__field_types = fieldTypes;
				__field_static = fieldStatic;
				__field_hidden = fieldHidden;
				__field_transient = fieldTransient;
				__field_subtypes = fieldSubtypes;
				__field_comments = fieldComments;
				__enuminfos = enumInfos;
				__allowed = allowed;

				register(__type, this);
			}

			private boolean setupDone = false;

			protected void setup()
			{
				if (setupDone)
				{
					return;
				}

				setupDone = true;
				defaultInstance = (ConnectMessage) newInstance();
				setStreamedType(defaultInstance.getClass());
				baseclasses = findBaseStreamer(defaultInstance.getClass());
			}

			protected void init()
			{
				setup();
				defaultInstance.onInit();
			}

			public boolean isDummy()
			{
				return false;
			}

			public Base new_instance()
			{
				return new ConnectMessage();
			}

			public Base[] new_array(int size)
			{
				return new ConnectMessage[size];
			}

			public boolean read(InStream is, Base object)
			{
				int current = -1;
				while ((current = is.nextField(current, this)) >= 0)
				{
					if (!readField(is, object, current))
					{
						return false;
					}
				}
				return true;
			}

			public boolean readField(InStream is, Base object, int field)
			{
				if (field > __field_names.length)
				{
					return getBaseClassStreamer().readField(is, object, field - __field_names.length - 1);
				}

				ConnectMessage this_object = (ConnectMessage) object;

				switch (field)
				{
					case 0:
						is.readBaseClasses(object, this, 0);
						return true;

					default:
						if (field < 0 || field > 0)
						{
							is.error("Reader for ConnectMessage: illegal field number:" + field);
							return false;
						}
				}
				return true;
			}

			public boolean write(OutStream os, Base object)
			{
				ConnectMessage this_object = (ConnectMessage) object;
				int current = -1;
				while ((current = os.nextField(current, this)) >= 0)
				{
					switch (current)
					{
						case 0:
							os.writeBaseClasses(object, this);
							break;

						default:
							if (current < 0 || current > 0)
							{
								os.error("Writer for ConnectMessage: illegal field number:" + current);
								return false;
							}
					}

					// end switch
				}

				// end while
				return true;
			}

			public boolean isDefault(Base object)
			{
				ConnectMessage this_object = (ConnectMessage) object;
				if (!(baseclasses != null && baseclasses.length == 1))
				{
					return true;
				}
				else
				{
					return baseclasses[0].isDefault(object);
				}
			}

			public void findNonApib(OutStream os, Base object)
			{
				ConnectMessage this_object = (ConnectMessage) object;
				if (baseclasses != null && baseclasses.length == 1)
				{
					baseclasses[0].findNonApib(os, object);
				}
			}
		}

		public ConnectMessage()
		{
			streamer.setup();
			getStreamer();
			if (!StreamerSupport.initialized)
			{
				return;
			}

			onInit();
		}

		public ConnectMessage(String sender_name, String sender_desc)
		{
			super(sender_name, sender_desc);
			streamer.setup();
		}

		void onInit()
		{
			// provide an override to do anything necessary at initialization time
		}

		public int hashCode()
		{
			streamer.setup();
			return Util.hashCode(this);
		}

		public boolean equals(Object other)
		{
			if (!(other instanceof Base))
			{
				return false;
			}
			else
			{
				return Util.equals(this, (Base) other);
			}
		}

	/** the time in ms a connect attempt waits for the name server's answer */
	public static int connectTimeout = 5000;

	public Object process(Addressable recipient)
	{
		Portal portal = (Portal)recipient;
		if ((Portal.debugFlags & 2) != 0)
			Portal.log(portal.getName()+": connect from "+sender_name+"=>"+sender_desc);
		portal.addPortal(sender_name, portal.parseAddress(sender_desc));
		return new PortalInfoTable(portal.getName(), sender_name, portal.portalInfo());
	}

}
