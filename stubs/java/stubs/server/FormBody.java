// Replacement for the app's backend server, which can't be had: reads posted forms (url-encoded or multipart).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The fields and files of a POST body, as AsyncHttpClient's RequestParams sends them. */
public final class FormBody
{
	/** A posted file: its file name and bytes. */
	public static final class Upload
	{
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data)
		{
			this.fileName = fileName;
			this.data = data;
		}
	}

	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	public static FormBody read(HttpExchange exchange) throws IOException
	{
		FormBody form = new FormBody();
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");

		if(contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
			form.readMultipart(body, boundary(contentType));
		else
			form.readUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));

		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;

		while((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);

		return out.toByteArray();
	}

	private static String boundary(String contentType)
	{
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());

		if(boundary.indexOf(';') >= 0)
			boundary = boundary.substring(0, boundary.indexOf(';'));

		return boundary.replace("\"", "").trim();
	}

	private void readUrlEncoded(String body)
	{
		for(String pair : body.split("&"))
		{
			if(pair.length() == 0)
				continue;

			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);

			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void readMultipart(byte[] body, String boundary)
	{
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int position = indexOf(body, delimiter, 0);

		while(position >= 0)
		{
			int start = position + delimiter.length;

			if(start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;

			int dataStart = indexOf(body, headerEnd, start);

			if(dataStart < 0)
				break;

			String headers = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
			dataStart += headerEnd.length;
			int dataEnd = indexOf(body, nextDelimiter, dataStart);

			if(dataEnd < 0)
				break;

			String name = headerParameter(headers, "name");
			String fileName = headerParameter(headers, "filename");
			byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);

			if(name != null)
			{
				if(fileName != null)
					files.put(name, new Upload(fileName, data));
				else
					fields.put(name, new String(data, StandardCharsets.UTF_8));
			}

			position = dataEnd + 2;
		}
	}

	/** A parameter of the part's Content-Disposition header, e.g. name="bf_file"; filename="a.png". */
	private static String headerParameter(String headers, String parameter)
	{
		for(String line : headers.split("\r\n"))
		{
			if(!line.toLowerCase().startsWith("content-disposition:"))
				continue;

			for(String part : line.split(";"))
			{
				part = part.trim();

				if(part.startsWith(parameter + "="))
					return part.substring(parameter.length() + 1).replace("\"", "");
			}
		}

		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		for(int i = from; i <= data.length - pattern.length; i++)
		{
			int j = 0;

			while(j < pattern.length && data[i + j] == pattern[j])
				j++;

			if(j == pattern.length)
				return i;
		}

		return -1;
	}
}
