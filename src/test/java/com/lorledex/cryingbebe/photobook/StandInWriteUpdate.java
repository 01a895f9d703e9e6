package com.lorledex.cryingbebe.photobook;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubs.server.Answer;
import stubs.server.ApiRequest;
import stubs.server.FormBody;
import stubs.server.Member;
import stubs.server.ModeException;
import stubs.server.Post;
import stubs.server.ReplacementServer;
import stubs.server.ServerStore;

/**
 * Minimal stand-in for the boards' write_update mode (w=w only), for the photobook upload test while that mode is
 * written in another branch: stores a post of the member with the posted bf_file[0..4] and their picture sizes.
 */
final class StandInWriteUpdate
{
	private StandInWriteUpdate() {}

	static void register(ReplacementServer server)
	{
		ServerStore store = server.getStore();

		server.addMode("write_update", request -> write(store, request));
	}

	private static Answer write(ServerStore store, ApiRequest request) throws ModeException, IOException
	{
		Member member = store.requireSession(request);

		if(!"w".equals(request.get("w")) || request.text("bo_table").length() == 0)
			throw new ModeException(111);

		Post post = new Post();
		post.wr_id = store.nextId("posts");
		post.bo_table = request.get("bo_table");
		post.mb_id = member.mb_id;
		post.ca_name = request.text("sca");
		post.wr_content = request.text("wr_content");
		post.wr_datetime = ServerStore.now();
		post.set("wr_option", request.text("wr_option"));

		for(int i = 0; i < 5; i++)
		{
			FormBody.Upload upload = request.getFile("bf_file[" + i + "]");

			if(upload == null)
				continue;

			BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.data));
			Post.PostFile file = new Post.PostFile();
			file.bf_no = i;
			file.bf_source = upload.fileName;
			file.bf_file = post.wr_id + "_" + i + "_" + upload.fileName;
			file.bf_width = image == null ? 0 : image.getWidth();
			file.bf_height = image == null ? 0 : image.getHeight();
			file.bf_datetime = post.wr_datetime;
			store.writeFile("data/file/" + post.bo_table + "/" + file.bf_file, upload.data);
			post.files.add(file);
		}

		store.table("posts", Post.class).add(post);
		return Answer.ok();
	}
}
