/*
 * Builds upload, download, verify and sign requests and sends each through sendRequest with 0x1A4
 * as the reply type. Every request writes its own code as the first long, then the text and byte
 * arguments, and some append the message's properties. processPacket reads the operation and
 * status of a reply. For 0x1A4 it stores the status, and when the status is 64 with content it
 * keeps pkt.skip(0) as the session that getSession returns and refresh clears.
 */
package unnamed;

public class RequestSender extends AbstractConnection implements
		CloudTransfer
{
	private DataStream payload;

	public RequestSender(AppHost app, ServerHost listener,
			CellEditor callback)
	{
		super(app, listener, callback);
	}

	@Override
	public int processPacket(DataStream pkt, int mode)
	{
		// Field 1 holds the operation and field 2 the status. The status is returned for any
		// operation, but only 0x1A4 updates this.status.
		int op = (int) pkt.getLongAt(1);
		int status = (int) pkt.getLongAt(2);
		if (op == 0x1A4)
		{
			this.status = status;
			if ((status == 64) && (pkt.getCapacity() > 0))
			{
				payload = pkt.skip(0);
			}
		}
		return status;
	}

	/**
	 * Returns -1 without sending when the signature is null or empty or the source is null. A
	 * return of 0 means only that a request was sent; the reply status is read separately in
	 * processPacket.
	 */
	@Override
	public int upload(byte[] signature, String src)
	{
		int status = 0;
		if ((signature == null) || (signature.length == 0) || (src == null))
		{
			status = -1;
		}
		else
		{
			DataStream content = this.client.getSkin().newStream();
			// This leading long is the same code passed to sendRequest, so the content itself
			// names its request kind.
			content.putLong(0xC9L);
			content.putString(src);
			content.putBytes(signature);
			sendRequest(0xC9, createRecordDefault(0x1A4, null, new DataStream[] { content }, null, 0).toByteArray(), this, 0x1A4);
		}
		return status;
	}

	/**
	 * Also needs a message with a non-empty reply-to. Its properties go into a separate stream
	 * appended after the signature.
	 */
	@Override
	public int uploadWith(byte[] signature, String src, Message msg)
	{
		int status = 0;
		if (signature == null || signature.length == 0 || src == null
				|| msg == null)
		{
			status = -1;
		}
		else
		{
			if (msg.getReplyTo() == null || msg.getReplyTo().length() == 0)
			{
				status = -1;
			}
			else
			{
				DataStream content = this.client.getSkin().newStream();
				content.putLong(0x12DL);
				content.putString(src);
				content.putBytes(signature);
				DataStream props = this.client.getSkin().newStream();
				msg.setProperties(props);
				content.append2(props);
				sendRequest(0x12D, createRecordDefault(0x1A4, null, new DataStream[] { content }, null, 0).toByteArray(), this, 0x1A4);
			}
		}
		return status;
	}

	@Override
	public int uploadFlagged(byte[] signature, String src, boolean flag)
	{
		int status = 0;
		if ((signature == null) || (signature.length == 0) || (src == null))
		{
			status = -1;
		}
		else
		{
			DataStream content = this.client.getSkin().newStream();
			content.putLong(0x65L);
			// The flag is written as 1 or 0 between the code and the source.
			if (flag)
			{
			    content.putLong(0x1L);
			}
			else
			{
				content.putLong(0x0L);
			}
			content.putString(src);
			content.putBytes(signature);
			sendRequest(0x65, createRecordDefault(0x1A4, null, new DataStream[] { content }, null, 0).toByteArray(), this, 0x1A4);
		}
		return status;
	}

	@Override
	public void refresh()
	{
		super.refresh();
		payload = null;
	}

	@Override
	public DataStream getSession()
	{
		return payload;
	}

	/**
	 * Takes the same checks as uploadWith, but writes the destination text before the file bytes,
	 * under code 0x191.
	 */
	@Override
	public int download(byte[] fileUri, String destUrl, Message msg)
	{
		int status = 0;
		if ((fileUri == null) || (fileUri.length == 0) || (destUrl == null)
				|| (msg == null))
		{
			status = -1;
		}
		else
		{
			if ((msg.getReplyTo() == null) || msg.getReplyTo().length() == 0)
			{
				status = -1;
			}
			else
			{
				DataStream content = this.client.getSkin().newStream();
				content.putLong(0x191L);
				content.putString(destUrl);
				content.putBytes(fileUri);
				DataStream props = this.client.getSkin().newStream();
				msg.setProperties(props);
				content.append2(props);
				sendRequest(0x191, createRecordDefault(0x1A4, null, new DataStream[] { content }, null, 0).toByteArray(), this, 0x1A4);
			}
		}
		return status;
	}

	/**
	 * Identical to download except for code 0x192.
	 */
	@Override
	public int verify(byte[] fileUri, String destUrl, Message msg)
	{
		int status = 0;
		if ((fileUri == null) || (fileUri.length == 0) || (destUrl == null)
				|| (msg == null))
		{
			status = -1;
		}
		else
		{
			if ((msg.getReplyTo() == null) || msg.getReplyTo().length() == 0)
			{
				status = -1;
			}
			else
			{
				DataStream content = this.client.getSkin().newStream();
				content.putLong(0x192L);
				content.putString(destUrl);
				content.putBytes(fileUri);
				DataStream props = this.client.getSkin().newStream();
				msg.setProperties(props);
				content.append2(props);
				sendRequest(0x192, createRecordDefault(0x1A4, null, new DataStream[] { content }, null, 0).toByteArray(), this, 0x1A4);
			}
		}
		return status;
	}

	/**
	 * Unlike download and verify, sign does not require a reply-to on the message.
	 */
	@Override
	public int sign(byte[] fileUri, String destUrl, Message msg)
	{
		int status = 0;
		if ((fileUri == null) || (fileUri.length == 0) || (destUrl == null)
				|| (msg == null))
		{
			status = -1;
		}
		else
		{
			DataStream content = this.client.getSkin().newStream();
			content.putLong(0x1F5L);
			content.putString(destUrl);
			content.putBytes(fileUri);
			DataStream props = this.client.getSkin().newStream();
			msg.setProperties(props);
			content.append2(props);
			sendRequest(0x1F5, createRecordDefault(0x1A4, null, new DataStream[] { content }, null, 0).toByteArray(), this, 0x1A4);
		}
		return status;
	}
}
