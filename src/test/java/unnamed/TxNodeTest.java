package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The node format that every request, reply and record of the program is written in. */
public class TxNodeTest {

	private static final long[] VALUES = { 0, 5, -1, 300, -70000, 1L << 20, 1943286L, -9913267L,
			1L << 40, Long.MAX_VALUE, Long.MIN_VALUE };

	@Test
	public void aNodeSurvivesTheWire() {
		TxNode node = new TxNode();
		for (long v : VALUES)
			node.putLong(v);
		node.putString("Zócalo");
		node.putString("");
		TxNode child = new TxNode();
		child.putLong(407);
		child.putString("pizza");
		node.append2(child);
		node.putBytes(new byte[] { 1, 2, 3 });

		byte[] wire = node.toByteArray();
		assertEquals(0x3a9b9d30, BaseFactory.getBufferOps().readIntAt(wire, 0));
		TxNode back = TxNode.parse(wire, 4, 0x37, null);

		assertEquals(VALUES.length, back.getSize());
		for (int i = 0; i < VALUES.length; i++)
			assertEquals(VALUES[i], back.getLongAt(i));
		assertEquals("Zócalo", back.getStringAt(0));
		assertEquals("", back.getStringAt(1));
		assertEquals(1, back.getCapacity());
		assertEquals(407, back.skip(0).getLongAt(0));
		assertEquals("pizza", back.skip(0).getStringAt(0));
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getBytes());
		assertArrayEquals(wire, back.toByteArray());
	}

	@Test
	public void aNodeOf200ValuesSurvivesTheWire() {
		TxNode node = new TxNode();
		for (int i = 0; i < 200; i++)
			node.putLong(i);
		TxNode back = TxNode.parse(node.toByteArray(), 4, 0x37, null);
		assertEquals(200, back.getSize());
		assertEquals(199, back.getLongAt(199));
	}
}
