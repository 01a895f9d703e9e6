// Replacement for the app's backend server, which can't be had: the cry analyser's upload and the push modes.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The labelled cry samples ExtraFileUploadService posts to app/upload.php (a plain multipart POST, not an api
 * request), the push log CBFCMUpdateService sends (gcm_log) and the push token CBTokenService sends
 * (registration_id_update). The intro image ExtraFileDownloadService loads is the stored file {@link #INTRO_IMAGE},
 * served under /data/ like every stored file, with its end date in Settings.intro_end_time (answered by auth and login).
 */
public final class CryModes
{
	/** Where the server keeps the intro image, the path the app loads it from. */
	public static final String INTRO_IMAGE = "data/app_intro_image/intro_image.png";

	/** One uploaded cry sample ("cry_samples"): the recording and the label the user gave it. */
	public static final class CrySample
	{
		public int cs_id;
		public String mb_id;
		/** The user's label: "0" for none (confirm or back), "1".."5" for the result buttons. */
		public String wr_subject;
		/** The app's analysis, as its text (R.string.analysis_code_NN). */
		public String wr_content;
		/** The file name the app sent (date_label.pcm) and where the server keeps it, data/crying/&lt;cs_id&gt;_&lt;name&gt;. */
		public String bf_source;
		public String bf_file;
		public int bf_size;
		public String cs_datetime;
	}

	/** One push the app reports having received ("gcm_logs"). */
	public static final class GcmLog
	{
		public int gl_id;
		public String mb_id;
		public String ag_id;
		public String wr_id;
		public String bo_table;
		public String gcm_code;
		public String wr_subject;
		public String wr_content;
		public String gl_datetime;
	}

	private final ServerStore mStore;

	private CryModes(ServerStore store)
	{
		mStore = store;
	}

	public static void register(ReplacementServer server)
	{
		CryModes modes = new CryModes(server.getStore());

		server.addPath("/app/upload.php", modes::upload);
		server.addMode("gcm_log", modes::gcmLog);
		server.addMode("registration_id_update", modes::registrationIdUpdate);
	}

	/**
	 * ExtraFileUploadService's POST: w=w, mb_id, wr_subject (label), wr_content (analysis), bf_file (the pcm file).
	 * Stores the file and answers [{"code":100}] (116 for an unknown member, 131 without a file); the app reads no answer.
	 */
	private void upload(HttpExchange exchange) throws IOException
	{
		FormBody form = FormBody.read(exchange);
		FormBody.Upload upload = form.files.get("bf_file");
		int code;

		synchronized(mStore)
		{
			Member member = mStore.getMember(form.fields.get("mb_id"));

			if(!"w".equals(form.fields.get("w")) || !"POST".equals(exchange.getRequestMethod()))
				code = 111;
			else if(member == null || member.is_leave)
				code = 116;
			else if(upload == null || upload.data.length == 0)
				code = 131;
			else
			{
				CrySample sample = new CrySample();
				sample.cs_id = mStore.nextId("cry_samples");
				sample.mb_id = member.mb_id;
				sample.wr_subject = form.fields.get("wr_subject");
				sample.wr_content = form.fields.get("wr_content");
				sample.bf_source = upload.fileName;
				sample.bf_file = "data/crying/" + sample.cs_id + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
				sample.bf_size = upload.data.length;
				sample.cs_datetime = ServerStore.now();

				mStore.writeFile(sample.bf_file, upload.data);
				mStore.table("cry_samples", CrySample.class).add(sample);
				mStore.save();
				code = Answer.SUCCESS;
			}
		}

		ReplacementServer.send(exchange, 200, "text/html", Answer.code(code).toJson().getBytes(StandardCharsets.UTF_8));
	}

	/** Records a push the member received (ag_id, wr_id, bo_table, gcm_code, wr_subject, wr_content). */
	private Answer gcmLog(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		GcmLog log = new GcmLog();

		log.gl_id = mStore.nextId("gcm_logs");
		log.mb_id = member.mb_id;
		log.ag_id = request.get("ag_id");
		log.wr_id = request.get("wr_id");
		log.bo_table = request.get("bo_table");
		log.gcm_code = request.get("gcm_code");
		log.wr_subject = request.get("wr_subject");
		log.wr_content = request.get("wr_content");
		log.gl_datetime = ServerStore.now();
		mStore.table("gcm_logs", GcmLog.class).add(log);

		return Answer.ok();
	}

	/** Keeps the member's push token (mb_registration_id), which the server's pushes go to; 111 without one. */
	private Answer registrationIdUpdate(ApiRequest request) throws ModeException
	{
		Member member = mStore.requireSession(request);
		String token = request.text("mb_registration_id");

		if(token.length() == 0)
			throw new ModeException(111);

		member.set("mb_registration_id", token);

		return Answer.ok();
	}
}
