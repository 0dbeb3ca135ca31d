/*
 * Builds short binary control frames for one numbered session and sends each over a shared server
 * connection. Every frame starts with a marker byte and the session index, followed by an action
 * code and any arguments. The finished array goes to connection.sendFrame in a single call. The
 * public constructor takes the connection of an existing sender, so both senders write through the
 * same link.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ControlCommand extends PacketSender {

    private ControlCommand(int index, ServerConnection con) {
        this.index = index;
        setConnection(con);
    }

    public ControlCommand(int index, PacketSender psender) {
        this(index, psender.connection);
    }

    @Override
    public final void sendRawPacket(Message msg) {
        byte[] nm;
        // The message bytes move two places right to leave room for the header, so a 5-byte
        // message becomes a 7-byte frame.
        byte[] out = new byte[(nm = msg.toBytes()).length + 2];
        System.arraycopy(nm, 0, out, 2, nm.length);
        out[0] = -16;
        // The cast keeps only the low eight bits, so an index above 255 wraps; for example, 300 is
        // sent as 44.
        out[1] = (byte) index;
        connection.sendFrame(out);
    }

    @Override
    public final void sendMove(int fromIndex, int fromPiece, int toIndex, int toPiece) {
        // This is the only sender that writes through a DataWriter, and it ends with toPiece
        // written by writeInt instead of write. If building or sending throws, the exception is
        // dropped and the caller gets no sign of it.
        DataWriter oos;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            (oos = new DataWriter(baos)).write(244);
            oos.write(index);
            oos.write(51);
            oos.write(fromIndex);
            oos.write(fromPiece);
            oos.write(toIndex);
            oos.writeInt(toPiece);
            connection.sendFrame(baos.toByteArray());
        } catch (Exception exc) {
        }
    }

    @Override
    public final void sendSelect(int item) {
        // Sends four bytes: the marker, the session index, code 50, and the item cut down to one
        // byte.
        byte[] selow;
        (selow = new byte[4])[0] = -12;
        selow[1] = (byte) index;
        selow[2] = 50;
        selow[3] = (byte) item;
        connection.sendFrame(selow);
    }

    @Override
    public final void sendAck() {
        // The remaining senders all use this three-byte shape and differ only in the action code.
        byte[] ack = {-12, (byte) index, 53};
        connection.sendFrame(ack);
    }

    @Override
    public final void sendCancel() {
        byte[] canc = {-12, (byte) index, 55};
        connection.sendFrame(canc);
    }

    @Override
    public final void sendClose() {
        byte[] clos = {-12, (byte) index, 62};
        connection.sendFrame(clos);
    }

    @Override
    public final void sendSkip() {
        byte[] skip = {-12, (byte) index, 59};
        connection.sendFrame(skip);
    }

    @Override
    public final void sendConfirm() {
        byte[] conf = {-12, (byte) index, 60};
        connection.sendFrame(conf);
    }

    @Override
    public final void sendDecline() {
        byte[] decl = {-12, (byte) index, 61};
        connection.sendFrame(decl);
    }

    private int index;

}
