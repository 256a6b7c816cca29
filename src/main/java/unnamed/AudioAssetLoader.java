/*
 * Loads a language-specific set of audio clips from the app's bundled assets and hands them to the
 * host. start reads two strings from the session store and uses the second one as the folder name
 * for loadAudioTable. loadAudioTable reads an index file and calls loadAudioEntry for each usable
 * line, which fills a table mapping an integer id to the clip's raw bytes. A non-null table is
 * passed to the overlay manager first and then saved to the session store.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class AudioAssetLoader implements AudioProvider
{
	public AppHost host = null;
	public Context context = null;
	
	public AudioAssetLoader(AppHost host)
	{
		this.host = host;
		// The constructor needs the host's callout layer to be a DisplayFactory whose host object
		// is an Android Context, or the casts throw.
		this.context = (Context)((DisplayFactory)host.getCalloutLayer()).getHostObject();
	}

	/**
	 * Returns null when the index file is empty. Any exception while opening or reading is
	 * swallowed, and the table built so far, possibly empty, is returned.
	 */
	private Hashtable loadAudioTable(String path,String currentLanguage)
	{
		String filePath = "/audio/"+path+"/"+currentLanguage+"/audio.binary";
		String tempString = null;
		Hashtable audioList = new Hashtable();
		InputStream inputStream = null;
		
		try
		{	
			// Android asset paths are relative, so the leading slash is dropped:
			// "/audio/x/en/audio.binary" becomes "audio/x/en/audio.binary".
			if(filePath != null && filePath.startsWith("/"))
				filePath = filePath.substring(1);			
			inputStream = context.getAssets().open(filePath);
			if(inputStream != null)
			{
				int inputSize = inputStream.available();
				
				if(inputSize == 0)
					audioList = null;
				else
				{
					byte[] bytes = new byte[inputSize];
					inputStream.read(bytes);
					inputStream.close();
		
					Vector lineList = new Vector();
		
					// Splits on newline bytes (10). The second branch keeps a last line that has
					// no trailing newline. Trimmed lines starting with '#' are skipped.
					for(int q = 0,lineIndex = 0; q < bytes.length; q++)
					{
						if(bytes[q] == 10)
						{
							tempString = new String(bytes,lineIndex,q-lineIndex).trim();
							lineIndex = q+1;
							
							if(!tempString.startsWith("#"))
								lineList.addElement(tempString);
						}
						else
						if(q==bytes.length-1)
						{
							tempString = new String(bytes,lineIndex,q-lineIndex+1).trim();
							lineIndex = q+1;
							
							if(!tempString.startsWith("#"))
								lineList.addElement(tempString);
						}
					}				
					
					for(int q = 0; q < lineList.size(); q++)
					{
						String line = ((String)lineList.elementAt(q)).trim();
						
						int tabIndex = -1;
						tabIndex = line.indexOf('\t');
						// The first tab separates the id from the file name, falling back to the
						// first space, so "12 beep.ogg" gives id "12" and file "beep.ogg". Empty
						// lines, lines without a separator and lines ending in one are ignored.
						if(tabIndex == -1)
							tabIndex = line.indexOf(' ');
							
						if(line.length() != 0 && tabIndex != -1 && tabIndex != line.length()-1)
						{
							String itemID = line.substring(0,tabIndex).trim();
							String audioFilename = line.substring(tabIndex+1).trim();
							
							loadAudioEntry(itemID,audioFilename,path,currentLanguage,audioList);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(inputStream != null)
					inputStream.close();
			}
			catch(Exception e)
			{
			}
		}
		
		return audioList;
	}

	/**
	 * Ids that don't parse as integers are skipped silently. Zero-length files add no entry, and a
	 * later line with the same id replaces the earlier bytes.
	 */
	private void loadAudioEntry(String itemKey,String filename,String path,String currentLanguage,Hashtable audioList)
	{
		Integer key = null;
		try
		{
			key = Integer.valueOf(itemKey);
		}
		catch(Throwable e)
		{
			return;
		}
		
		InputStream inputStream = null;
		try
		{
			filename = "/audio/"+path+"/"+currentLanguage+"/"+filename;

			if(filename != null && filename.startsWith("/"))
				filename = filename.substring(1);			
			inputStream = context.getAssets().open(filename);
			if(inputStream != null)
			{
				int inputSize = inputStream.available();
				
				if(inputSize == 0)
					;
				else
				{
					byte[] bytes = new byte[inputSize];

					inputStream.read(bytes);
		
					inputStream.close();
					
					audioList.put(key,bytes);
				}
			}
		}
		catch(Throwable e)
		{
		}
		finally
		{
			try
			{
				if(inputStream != null)
					inputStream.close();
			}
			catch(Throwable e)
			{
			}
		}
	}

	private String[] getAudioPaths()
	{
		SessionStore sessionStore = host.getRenderer();
		String soundsPath = sessionStore.getString((byte)0,(byte)5);
		String soundsFolder = sessionStore.getString((byte)0,(byte)4);
		
		String data2[] = {soundsPath,soundsFolder}; 
		return data2;
	}

	@Override
	public void start()
	{
		String[] sounds = getAudioPaths();
		SessionStore sessionStore = host.getRenderer();

		String currentLanguage = ResolutionMatcher.getInstance().language.toLowerCase();
		Hashtable soundTable = loadAudioTable(sounds[1],currentLanguage);
		
		if(soundTable != null)
		{
			host.getOverlayManager().apply(soundTable);
			sessionStore.saveTable(soundTable);
		}
	}
	
}
