/*
 * Scans the headband folder in external storage for date-named subfolders and returns a flat list
 * of sections. Each nonempty folder gets a header, newest date first, followed by one item for
 * each .edfx file inside it. Each item wraps the File and its name in an EegDataBean inside an
 * EegFileBean.
 */
package com.syrotix.baou.helper.eeg;

import android.content.Context;
import android.os.Environment;

import com.syrotix.baou.bean.EegDataBean;
import com.syrotix.baou.bean.EegFileBean;
import com.syrotix.baou.bean.EegFileUploadSectionBean;
import com.syrotix.baou.helper.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * eeg数据上传
 */

public class EegFileScanner {

    /**
     * 获取本地的所有 edfx 文件，按日期目录分组
     */
    public static List<EegFileUploadSectionBean> listEegFiles(Context context) {
        // The folder is the package name plus /headband under external storage. If it is missing,
        // not a directory or empty, an empty list is returned.
        File dir = new File(Environment.getExternalStorageDirectory(),context.getPackageName()+"/headband");
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return new ArrayList<>();
        }

        // Arrays.asList is backed by the array, so this sorts files in place. Names are parsed as
        // yyyy-MM-dd and compared in reverse, so later dates come first.
        Collections.sort(Arrays.asList(files), (o1, o2) -> {
            if (o1 == null || o2 == null){
                return 0;
            }

            Long pre = DateUtils.parseMillis(o1.getName(), "yyyy-MM-dd");
            Long next = DateUtils.parseMillis(o2.getName(), "yyyy-MM-dd");
            return next.compareTo(pre);
        });

        List<EegFileUploadSectionBean> sections = new ArrayList<>();
        for (File file : files) {
            if (file != null && file.isDirectory()){
                File[] innerFiles = file.listFiles();
                // A header is added for every folder with at least one entry, even if none of its
                // files ends in .edfx.
                if (innerFiles != null && innerFiles.length > 0 ){
                    EegFileUploadSectionBean section = new EegFileUploadSectionBean(true,file.getName());
                    sections.add(section);
                    for (File f:innerFiles) {
                        if (getExtension(f.getName()).equals(".edfx")){
                            EegDataBean eegDataBean = new EegDataBean();
                            eegDataBean.setEegFile(f);
                            eegDataBean.setEegFileName(f.getName());

                            EegFileBean eegFileBean = new EegFileBean();
                            eegFileBean.setEegDataBean(eegDataBean);
                            EegFileUploadSectionBean itemSection = new EegFileUploadSectionBean(eegFileBean);
                            sections.add(itemSection);
                        }
                    }

                }
            }
        }

        return sections;
    }


    /**
     * Returns the text after the last dot with a leading dot, so "x.edfx" gives ".edfx". A name
     * with no dot, or one ending in a dot, is returned unchanged and never matches. The comparison
     * with ".edfx" is case-sensitive.
     */
    private static String getExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');

            if (i > -1 && i < fileName.length() - 1) {
                return "."+fileName.substring(i + 1);
            }
        }
        return fileName;
    }
}
