/*
 * Builds client-to-server frames and hands each one to the shared ServerConnection through
 * sendFrame. Every frame starts with an opcode byte. Fixed frames are literal byte arrays, while
 * variable ones are laid out field by field in a ByteArrayOutputStream through a DataWriter, so
 * the order of the write, writeValue, writeWideValue and writeInt calls is the wire format.
 * setConnection must run before any send method. The DataWriter builders catch their exception and
 * drop the frame, though sendLoginInfo and sendRegister print the stack trace first. sendCallback
 * also stores a Runnable in pendingCallbacks under the key it sends, and the static ___2 chains a
 * checksum across classes.
 */
package unnamed;

import b21client.V352A21;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PacketSender
{
	/**
	 * Target of every send method; it stays null until setConnection assigns it, and it is shared
	 * by all frames this sender builds.
	 */
	protected ServerConnection connection;
    /**
     * Runnables from sendCallback, keyed by the Long id sent in their frame; sendCallback locks
     * the map itself while choosing and storing a key.
     */
    public Map pendingCallbacks;

	public PacketSender()
	{
        pendingCallbacks = new HashMap();
	}

    /**
     * Package-private, so only code in this package can point the sender at a connection.
     */
    final void setConnection(ServerConnection conn)
    {
    	connection = conn;
    }

    public final void sendUserDetails(ChannelInfo rec)
    {
        try 
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(31);
            writer.write(rec.rated ? 1 : 0);
            writer.write(rec.width);
            writer.write(rec.height);
            // Bits 1 to 6 of `bits` become the low six bits, and 0 is bumped to 1. For example,
            // bits 0x0A gives 5, and with `hidden` set that becomes 5 | 64 = 69.
            int tag = ((rec.bits >> 1) & 0x3F);
            if (tag == 0)
                tag = 1;
            // Hidden goes to bit 6 and locked to bit 7; the tag from `bits` is at most 0x3F, so
            // the three parts never overlap.
            tag |= ((rec.hidden ? 1 : 0) << 6) | ((rec.locked ? 1 : 0) << 7);
            writer.write(tag);
            writer.write(rec.name == null ? 0 : rec.name.length());
            writer.write(rec.typeIndex);
            writer.write(rec.modeCode);
            writer.writeValue(rec.bonus);
            writer.write(rec.bits);
            // Packs hidden, locked, open and muted into bits 0 to 3; for example hidden plus open
            // gives 1 | 4 = 5.
            int flags = (rec.hidden ? 1 : 0) | ((rec.locked ? 1 : 0) << 1) | ((rec.open ? 1 : 0) << 2) | ((rec.muted ? 1 : 0) << 3);
            writer.write(flags);
            if (rec.name != null)
                writer.writeValue(rec.name);
            byte[] data = res.toByteArray();
            connection.sendFrame(data);
        }
        catch (IOException io) { return; }
    }
    
    public final void sendRequestList()
    {
    	// Opcode 32 with no payload.
    	byte[] data = new byte[] { 32 }; 
        connection.sendFrame(data);
    }
    
    public final void sendUserEntry(ChannelInfo rec)
    {
        try 
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(41);
            writer.write(rec.rated ? 1 : 0);
            writer.write(rec.width);
            writer.write(rec.height);
            int flags = (rec.hidden ? (1 << 6) : 0) | (rec.locked ? (1 << 7) : 0);
            writer.write(flags);
            writer.write(rec.typeIndex);
            writer.write(rec.modeCode);
            writer.writeValue(rec.bonus);
            writer.writeValue(rec.name);
            byte[] data = res.toByteArray();
            connection.sendFrame(data);
        }
        catch (IOException io) { return; }
    }
    
    public final void sendNameRequest(String name)
    {
        try
        {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(arr);
            writer.write(24);
            writer.write(0);
            writer.writeWideValue(name);
            byte[] data = arr.toByteArray();
            connection.sendFrame(data);
        }
        catch (Exception e) { return; }
    }
    
    public final void sendInfoRequest(String name)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(29);
            writer.writeWideValue(name);
            byte[] data = res.toByteArray();
            connection.sendFrame(data);
        }
        catch (Exception e) { return; }
    }
    
    public final void sendFlag(String name, int flag)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(42);
            // A flag of 0 becomes byte 1, and any other value, negative included, becomes 3.
            writer.write((flag == 0) ? 1 : 3);
            writer.writeValue(name);
            byte[] data = res.toByteArray();
            connection.sendFrame(data);
        }
        catch (Exception e) { return; }
    }
    
    public final void sendItemAction(int side, boolean perm, int age, int owner)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(19);
            writer.write(side);
            writer.write(age);
            writer.write(owner);
            writer.write(perm ? 1 : 0);
            byte[] data = res.toByteArray();
            connection.sendFrame(data);
        }
        catch (Exception e) { return; }
    }
    
    public final void sendItemUse(int side, boolean perm, int age, int owner)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(20);
            writer.write(side);
            writer.write(age);
            writer.write(owner);
            writer.write(perm ? 1 : 0);
            byte[] data = res.toByteArray();
            connection.sendFrame(data);
        }
        catch (Exception e) { return; }
    }
    
    public final void sendCredentials(String name, String pass)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(15);
            writer.writeValue(name);
            writer.writeValue(pass);
            connection.sendFrame(res.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    public final void sendSlotAction(int side, boolean perm, int age, int owner, boolean flag)
    {
        try
        {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(arr);
            writer.write(102);
            writer.write(owner);
            writer.write(flag ? 1 : 0);
            writer.write(side);
            writer.write(age);
            writer.write(perm ? 1 : 0);
            connection.sendFrame(arr.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    public final void sendWhisperTarget(String name)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(17);
            writer.writeValue(name);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    public void sendMove(int x, int y, int dir, int id)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(51);
            writer.write(x);
            writer.write(y);
            writer.write(dir);
            writer.writeInt(id);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    public void sendSelect(int pick)
    {
        byte[] buffer = new byte[2];
        buffer[0] = 50;
        // The cast keeps only the low eight bits, so 300 is sent as 44.
        buffer[1] = (byte)pick;
        connection.sendFrame(buffer);
    }
    
    public void sendAck()
    {
        byte[] buffer = new byte[1];
        buffer[0] = 53;
        connection.sendFrame(buffer);
    }

    public void sendCancel()
    {
        byte[] buffer = new byte[1];
        buffer[0] = 55;
        connection.sendFrame(buffer);
    }

    public void sendClose()
    {
        byte[] buffer = new byte[1];
        buffer[0] = 62;
        connection.sendFrame(buffer);
    }

    public void sendSkip()
    {
        byte[] buffer = new byte[1];
        buffer[0] = 59;
        connection.sendFrame(buffer);
    }

    public void sendConfirm()
    {
        byte[] buffer = new byte[1];
        buffer[0] = 60;
        connection.sendFrame(buffer);
    }

    public void sendDecline()
    {
        byte[] buffer = new byte[1];
        buffer[0] = 61;
        connection.sendFrame(buffer);
    }

    public final void sendSetMode(int mode)
    {
        byte[] buffer = new byte[2];
        buffer[0] = 80;
        // Mode is narrowed to its low byte, as in sendSelect.
        buffer[1] = (byte)mode;
        connection.sendFrame(buffer);
    }

    public final void sendPlayerQuery(String name, int group)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(24);
            writer.write(group);
            writer.writeWideValue(name);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendLeave()
    {
    	// Opcode 33 with no payload.
    	byte[] data = new byte[] { 33 };
        connection.sendFrame(data);
    }

    public final void sendToggleA(boolean which)
    {
        byte[] buffer1 = new byte[] { 57 };
        byte[] buffer2 = new byte[] { 63 };
        // True sends 57 and false sends 63; each call builds both arrays.
        connection.sendFrame(which ? buffer1 : buffer2);
    }

    public final void sendReady()
    {
        byte[] data = new byte[1];

        // Opcode 56 with no payload.
        data[0] = 56;
        connection.sendFrame(data);
    }

    public final void sendItemPlace(int side, boolean perm, int age, int owner)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(23);
            writer.write(side);
            writer.write(age);
            writer.write(owner);
            writer.write(perm ? 1 : 0);
            byte[] arr = data.toByteArray();
            connection.sendFrame(arr);
        }
        catch (Exception e) { return; }
    }

    public final void sendToggleB(boolean which)
    {
        byte[] buffer1 = new byte[] { 100 };
        byte[] buffer2 = new byte[] { 101 };
        // True sends 100 and false sends 101.
        connection.sendFrame(which? buffer1 : buffer2);
    }

    public final void sendDelta(int delta)
    {
        byte[] data = new byte[2];
        data[0] = 45;
        // Shifted up by one, so -1 is sent as 0 and 2 as 3; the result is then cut to one byte.
        data[1] = (byte)(delta + 1);
        connection.sendFrame(data);
    }

    public final void sendToggleC(boolean which)
    {
        byte[] buffer1 = new byte[] { 2 };
        byte[] buffer2 = new byte[] { 3 };
        // True sends 2 and false sends 3.
        connection.sendFrame(which? buffer1 : buffer2);
    }

    public final void sendToggleD(boolean which)
    {
        byte[] buffer1 = new byte[] { 91 };
        byte[] buffer2 = new byte[] { 92 };
        // True sends 91 and false sends 92.
        connection.sendFrame(which ? buffer1 : buffer2);
    }

    public final void sendNameLookup(String name)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(25);
            writer.writeWideValue(name);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendHeartbeat()
    {
        // As a signed byte, -25 goes out as 0xE7.
        byte[] data = new byte[] { -25 };
        connection.sendFrame(data);
    }

    public final void sendHandshake()
    {
        // As a signed byte, -24 goes out as 0xE8.
        byte[] data = new byte[] { -24 };
        connection.sendFrame(data);
    }
    
    public void sendRawPacket(Message msg)
    {
        byte[] bytes = msg.toBytes();
        byte[] data = new byte[1+bytes.length];
        // The message bytes move one place to the right to free index 0 for the opcode, so a
        // 3-byte message becomes a 4-byte frame.
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        // As a signed byte, -26 goes out as 0xE6.
        data[0] = -26;
        connection.sendFrame(data);
    }

    public final void sendFlagToggle(boolean which)
    {
        byte[] buffer = new byte[2];
        buffer[0] = 28;
        // Opcode 28 followed by 1 for true and 0 for false.
        buffer[1] = (byte)(which? 1 : 0);
        connection.sendFrame(buffer);
    }


    public final void sendUserRecord(SessionRecord entry)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();

            DataWriter writer = new DataWriter(data);
            writer.write(126);
            writer.writeValue(entry.name);
            writer.writeWideValue(entry.subject);
            writer.writeValue(entry.date.getTime());
            writer.writeValue(entry.id);
            writer.writeValue(entry.location);
            writer.writeValue(entry.contact);
            writer.writeWideValue(entry.notes);
            writer.writeValue(entry.index);
            // Count, reminder type and day mode use write, while the fields around them use
            // writeValue.
            writer.write(entry.count);
            writer.write(entry.reminderType);
            writer.write(entry.dayMode);
            writer.writeValue(entry.duration);
            writer.writeValue(entry.reminderValue);
            writer.writeValue(entry.startMinutes);
            writer.writeValue(entry.endMinutes);
            writer.writeValue(entry.details);
            writer.write(entry.publicEntry ? 1 : 0);
            writer.write(entry.confirmed ? 1 : 0);
            writer.write(entry.repeatCount);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    public final void sendMessageKey(String key)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(117);
            writer.writeValue(key);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    /**
     * Deletes the event or lesson of that key (opcode 118); opcode 17 names the private chat
     * partner.
     */
    public final void deleteEntry(String key)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(118);
            writer.writeValue(key);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }
    
    public final void sendRoomJoin(String room, ServerConfig config, boolean flag)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(flag ? 128 : 127);
            writer.writeValue(room);
            writer.writeValue(config.primary.name);
            writer.writeValue(config.secondary.name);
            writer.writeValue(config.primary.email);
            writer.writeValue(config.secondary.email);
            // A positive account id is appended to DEFAULT_TEXT as text; zero or a negative id
            // sends DEFAULT_TEXT alone.
            writer.writeValue(config.primary.accountId > 0 ? StringTable.DEFAULT_TEXT + config.primary.accountId : StringTable.DEFAULT_TEXT);
            writer.writeValue(config.secondary.accountId > 0 ? StringTable.DEFAULT_TEXT + config.secondary.accountId : StringTable.DEFAULT_TEXT);
            writer.writeValue(config.primary.country);
            writer.writeValue(config.secondary.country);
            writer.writeValue(config.primary.website);
            writer.writeValue(config.secondary.website);
            writer.write(config.port);
            writer.write(config.timeout);
            writer.writeValue(config.host);
            writer.writeValue(config.user);
            // The password is the only config string sent in wide form.
            writer.writeWideValue(config.password);
            writer.write(config.retries);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendCallback(Runnable task)
    {
        try
        {
            // Two calls in the same millisecond would share a key, so a key already in use is
            // moved on to the next free millisecond.
            long id = System.currentTimeMillis();
            synchronized (pendingCallbacks)
            {
                while (pendingCallbacks.containsKey(new Long(id)))
                    id++;
                // The task is stored before the frame is built, so it stays in the map even if
                // sending then fails.
                pendingCallbacks.put(new Long(id), task);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            // Opcode 220 followed by the same key the task was stored under.
            writer.write(220);
            writer.writeValue(id);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendNameAndId(String name, int id)
    {
        try
        {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(arr);
            writer.write(119);
            writer.write(id);
            writer.writeValue(name);
            connection.sendFrame(arr.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendTriple(String s1, int id, String s2)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(129);
            writer.write(id);
            writer.writeValue(s1);
            writer.writeValue(s2);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendNameTagged(String name, int id)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(130);
            writer.write(id);
            writer.writeValue(name);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendKick(int id)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(244);
            writer.write(id);
            writer.write(0);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendPairSettings(String first, int val, String second)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(121);
            writer.writeValue(first);
            writer.writeValue(second);
            writer.write(val);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendTimedAction(int dir, int idx, int ticks)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(244);
            writer.write(dir);
            writer.write(1);
            writer.write(idx);
            writer.writeValue(ticks / 1000);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

	public final void sendLoginInfo(String user, String pass)
	{
		try
		{
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			DataWriter writer = new DataWriter(res);
			writer.write(5);
			writer.writeValue(Resources.encode(user));
			// A password equal to DEFAULT_TEXT is sent unchanged. One matching UNHASHED_PASSWORD
			// in any case is sent in the constant's own spelling. Any other password is lowercased
			// and hashed with PASSWORD_KEY. A null password fails at toLowerCase and is printed,
			// not sent.
			if (StringTable.DEFAULT_TEXT.equals(pass))
				writer.writeValue(StringTable.DEFAULT_TEXT);
			else if (StringTable.UNHASHED_PASSWORD.equalsIgnoreCase(pass))
				writer.writeValue(StringTable.UNHASHED_PASSWORD);
			else
				writer.writeValue(Resources.hash(pass.toLowerCase(), StringTable.PASSWORD_KEY));
			writer.writeValue(V352A21.version);
			writer.write(PlatformCode.current());
			writer.write(85);
			if (V352A21.guid != null)
				writer.writeValue(V352A21.guid);
			else
				writer.writeValue(StringTable.DEFAULT_TEXT);
			writer.writeValue(System.currentTimeMillis());
			connection.sendFrame(res.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    public final void sendRegister(int age, String user, String pass, String mail)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(83);
            writer.writeValue(age);
            writer.writeValue(user);
            writer.writeValue(pass);
            writer.writeWideValue(mail);
            connection.sendFrame(res.toByteArray());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void sendVersionLogin(String user, String version)
    {
        try
        {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(res);
            writer.write(5);
            writer.writeValue(Resources.encode(user));
            writer.writeValue(version);
            writer.writeValue(V352A21.version);
            writer.write(PlatformCode.current());
            writer.write(85);
            if (V352A21.guid != null)
                writer.writeValue(V352A21.guid);
            else
                writer.writeValue(StringTable.DEFAULT_TEXT);
            writer.writeValue(System.currentTimeMillis());
            connection.sendFrame(res.toByteArray());
        }
        catch (Exception e)
        {
            return;
        }
    }

    public final void sendPairAction(int dir, int idx)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(244);
            writer.write(dir);
            writer.write(2);
            writer.write(idx);
            connection.sendFrame(data.toByteArray());
        }
        catch (Exception e) { return; }
    }

    public final void sendNotify()
    {
        // Opcode 85 with no payload.
        byte[] data = new byte[] { 85 };
        connection.sendFrame(data);
    }

    public final void sendLogout()
    {
        // Opcode 84 with no payload.
        byte[] data = new byte[] { 84 };
        connection.sendFrame(data);
    }
	
	// Table-driven checksum over a resource of the class picked from the encoded class list;
	// while more seeds remain, the picked class continues the chain through its own method.
	public static int ___2(int depth, int seedIdx, int[] table, int[] seeds, int key, byte[] className) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		// Depth counts calls in the chain; once it reaches seeds.length, no further class is
		// invoked.
		depth++;
		int h = ~key;
		// Each `table[(h ^ b) & 0xFF] ^ (h >>> 8)` step folds one byte b into the running value;
		// the fixed bytes here mix the state before the resource is read.
		h = table[(h ^ 0x74) & 0xFF] ^ (h >>> 8);
		// The seed chosen by seedIdx picks which entry of the class list to load.
		int classIdx = seeds[seedIdx];
		for (int i = 0; i < className.length; i++)
		{
			// XORs each byte with 0xaa in place to get the readable list; the same loop below
			// restores the array.
			className[i] = (byte)((className[i] & 0xff) ^ 0xaa);
		}
		String clsName = new String(className, StringTable.CHARSET_PREFIX+'T'+'F'+'-'+'8');
		
		// The list is split on CLASS_LIST_SEPARATOR and indexed by the seed, so an index past the
		// list throws.
		String targetClassName = clsName.split(StringTable.CLASS_LIST_SEPARATOR)[classIdx];
		h = ~(table[(h ^ 0xffffff92) & 0xFF] ^ (h >>> 8));
		Class cls = Class.forName(targetClassName);
		h = ~h;
		h = table[(h ^ 0x3c) & 0xFF] ^ (h >>> 8);
		String resourceName = cls.getName().replace('.', '/') + StringTable.RESOURCE_INFIX + StringTable.RESOURCE_NAME + StringTable.RESOURCE_SUFFIX;
		// The resource path is the class's package path plus three StringTable parts; a missing
		// resource yields null and the read below throws.
		InputStream in = cls.getClassLoader().getResourceAsStream(resourceName);
		for (int i = 0; i < className.length; i++)
		{
			// Re-applying the XOR returns className to its encoded form, so the caller's array is
			// unchanged and the next call can decode it again.
			className[i] = (byte)((className[i] & 0xff) ^ 0xaa);
		}
		key = ~(table[(h ^ 0x3f) & 0xFF] ^ (h >>> 8));
		int b;
		while ((b = in.read()) >= 0)
		{
			int inverted = ~key;
			// Folds each resource byte into key, with the complement applied before and after
			// every step.
			key = ~(table[(inverted ^ b) & 0xFF] ^ (inverted >>> 8));
		}
		in.close();
		if (depth < seeds.length)
			key = ((Integer)cls.getMethod(StringTable.CHECKSUM_METHOD, new Class[] { Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE, byte[].class }).invoke(null, new Object[] { new Integer(depth), new Integer(classIdx), table, seeds, new Integer(key), className })).intValue();
		return key;
	}

}
