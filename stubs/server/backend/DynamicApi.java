/*
 * Part of the backend stand-in (see BackendServer): the residents' news posts (table dynamics: dynType 1 video
 * with videoUrl and coverUrl, 2 pictures with imgUrl "a,b") and the uploaded files. Uploads are kept under
 * target/server-files and served back by GET at the path the upload returns (below / and below /pension/).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

class DynamicApi {
    static final Path FILES = Paths.get("target", "server-files").toAbsolutePath();
    /** the cover the server gives a new video: it has no decoder to take one from the video itself */
    static final String VIDEO_COVER = "/upload/video-cover.png";
    private static final AtomicInteger sCount = new AtomicInteger();

    static void register(BackendServer s) throws IOException {
        Path upload = FILES.resolve("upload");
        Files.createDirectories(upload);
        if (!Files.exists(FILES.resolve(VIDEO_COVER.substring(1)))) {
            BufferedImage cover = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 120; y++) {
                    cover.setRGB(x, y, 0x555555);
                }
            }
            ImageIO.write(cover, "png", FILES.resolve(VIDEO_COVER.substring(1)).toFile());
        }
        s.serveFiles("/upload/", upload);
        // the seed posts' own pictures and video covers (placeholders; a video has its cover only), beside seed.json
        s.serveFiles("/upload/seed/", Paths.get("stubs", "server", "upload", "seed").toAbsolutePath());
        s.serveFiles(BackendServer.PREFIX + "upload/", upload);
        // one part "file" (an ID photo, a video) or many parts "image" (a post's pictures): each file stored
        s.route("POST", "file/uploadFiles", DynamicApi::store);
        s.route("POST", "file/uploadVideos", DynamicApi::store);
        // the org's posts, newest first
        s.route("GET", "memberDynamic/list", req -> {
            List<JsonObject> rows = s.store.where("dynamics", Store.eq("orgId", req.orgId()));
            rows.sort((a, b) -> Store.str(b, "createTime").equals(Store.str(a, "createTime"))
                    ? Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong())
                    : Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
            JsonObject page = Store.page(rows, req);
            JsonArray records = new JsonArray();
            String root = s.baseUrl().substring(0, s.baseUrl().length() - BackendServer.PREFIX.length());
            for (int i = 0; i < page.getAsJsonArray("records").size(); i++) {
                JsonObject row = page.getAsJsonArray("records").get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "dynType", "content", "createTime", "memberId", "memberName", "ifSync"}) {
                    item.add(field, row.get(field));
                }
                if (Store.str(row, "dynType").equals("1")) {
                    JsonObject video = new JsonObject();
                    video.addProperty("link", Store.str(row, "videoUrl"));
                    video.addProperty("coverURL", Store.str(row, "coverUrl").isEmpty() ? "" : root + Store.str(row, "coverUrl"));
                    item.add("aliyunVideo", video);
                } else {
                    item.addProperty("imgUrl", Store.str(row, "imgUrl"));
                }
                records.add(item);
            }
            page.add("records", records);
            return page;
        });
        // a new post (or, with an id, a changed one) of the org, for one elder
        s.route("POST", "memberDynamic/saveOrUpdate", req -> {
            String type = req.param("dynType");
            String media = "1".equals(type) ? req.param("videoUrl") : "2".equals(type) ? req.param("imgUrl") : null;
            if (media == null) {
                throw new BackendServer.Fail("500", "1".equals(type) ? "请上传视频" : "2".equals(type) ? "请上传图片" : "动态类型不正确");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", req.param("id"));
            row.addProperty("orgId", req.orgId());
            row.addProperty("dynType", Integer.parseInt(type));
            row.addProperty("ifSync", req.intParam("ifSync", 2));
            row.addProperty("content", req.param("content") == null ? "" : req.param("content"));
            if (req.param("memberId") != null) {
                JsonObject member = MemberApi.member(s, req.param("memberId"));
                row.addProperty("memberId", member.get("id").getAsInt());
                row.addProperty("memberName", Store.str(member, "name"));
            }
            if ("1".equals(type)) {
                row.addProperty("videoUrl", media);
                row.addProperty("coverUrl", VIDEO_COVER);
            } else {
                row.addProperty("imgUrl", media);
            }
            if (req.param("id") == null) {
                row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            s.store.save("dynamics", row);
            return new BackendServer.Reply("发布成功", null);
        });
        s.route("POST", "memberDynamic/{id}", req -> {
            JsonObject row = s.store.byId("dynamics", req.var("id"));
            if (!Store.str(row, "orgId").equals(req.orgId())) {
                throw new BackendServer.Fail("404", "记录不存在");
            }
            s.store.delete("dynamics", req.var("id"));
            return new BackendServer.Reply("删除成功", null);
        });
    }

    /** Writes each uploaded file under upload/ with a new name; one {path, fileName, originName, fileType, ipaddress} each. */
    private static Object store(BackendServer.Req req) throws IOException {
        if (req.files.isEmpty()) {
            throw new BackendServer.Fail("500", "请选择要上传的文件");
        }
        JsonArray list = new JsonArray();
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < req.files.size(); i++) {
            String origin = req.fileNames.get(i);
            int dot = origin.lastIndexOf('.');
            String type = dot < 0 ? "" : origin.substring(dot + 1).toLowerCase();
            String name = System.currentTimeMillis() + "_" + sCount.incrementAndGet() + (type.isEmpty() ? "" : "." + type);
            Path dir = FILES.resolve("upload").resolve(day);
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), req.files.get(i));
            JsonObject item = new JsonObject();
            item.addProperty("path", "/upload/" + day + "/" + name);
            item.addProperty("fileName", name);
            item.addProperty("originName", origin);
            item.addProperty("fileType", type);
            item.addProperty("ipaddress", "127.0.0.1");
            list.add(item);
        }
        return list;
    }
}
