/*
 * At startup, creates the directories named by the video-file-path and file-backup-path
 * properties, with any missing parents. The mkdirs results are not checked, so a folder that
 * already exists is left as it is.
 */
package com.welmerio.house.config;

import java.io.File;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 本地文件目录: the upload and QR code folders are made when missing.
 */
@Configuration
public class FileFolderConfig {

    @Value("${video-file-path}")
    private String videoFilePath;

    @Value("${file-backup-path}")
    private String fileBackupPath;

    @PostConstruct
    public void makeFolders() {
        new File(videoFilePath).mkdirs();
        new File(fileBackupPath).mkdirs();
    }
}
