/*
 * Saves an upload under its bare file name, captures a video's first frame with an ffmpeg child
 * process, and deletes files. Failures are logged and reported as null or false instead of being
 * thrown.
 */
package com.welmerio.house.common.utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.multipart.MultipartFile;

/**
 * 本地文件工具类
 */
public class FileUtils {

    private static final Logger log = LogManager.getLogger(FileUtils.class);

    /**
     * 将上传文件保存到folder下(仅保留原文件名的文件名部分)
     *
     * @return 保存后的文件路径，失败时为null
     */
    public static String parseFile(MultipartFile file, String folder) {
        String originalName = file.getOriginalFilename();
        // Cuts at the last slash or backslash, so C:\pics\a.png gives a.png and x/../b.mp4 gives
        // b.mp4; with neither character, index -1 plus 1 keeps the whole name.
        String name = originalName == null ? "" : originalName.substring(Math.max(originalName.lastIndexOf('/'), originalName.lastIndexOf('\\')) + 1);
        // An empty result, from a name ending in a separator, or a dot name would not be a file
        // inside folder, so it is refused.
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            log.error("上传文件名非法:" + originalName);
            return null;
        }
        try (InputStream in = file.getInputStream()) {
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, name);
            // A later upload with the same name overwrites the earlier file.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target.getPath();
        } catch (Exception e) {
            log.error("保存上传文件失败:" + name, e);
            return null;
        }
    }

    /**
     * 用ffmpeg截取视频第一帧，保存为 folder + name + "." + format
     *
     * @return 截取成功(退出码0且文件存在)为true
     */
    public static boolean executeCodecs(String videoPath, String folder, String name, String format) {
        // folder is joined with no separator, so it must end with one: "/tmp/", "a" and "jpg" give
        // /tmp/a.jpg, but "/tmp" gives /tmpa.jpg.
        String imagePath = folder + name + "." + format;
        try {
            Process process = new ProcessBuilder("ffmpeg", "-y", "-i", videoPath, "-frames:v", "1", imagePath)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                log.error("ffmpeg截取视频第一帧失败，退出码:" + exitCode);
            }
            return exitCode == 0 && new File(imagePath).exists();
        } catch (Exception e) {
            log.error("ffmpeg截取视频第一帧出现异常:" + videoPath, e);
            return false;
        }
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A file that is already gone is not an error; a directory that still has entries fails to
        // delete, and the failure is logged.
        if (file.exists() && !file.delete()) {
            log.error("删除文件失败:" + path);
        }
    }
}
