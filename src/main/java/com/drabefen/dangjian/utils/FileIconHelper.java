package com.drabefen.dangjian.utils;

import com.drabefen.dangjian.R;

import java.util.Locale;

/**
 * Icon of a file in the download list, by its type ("docx") or name ("a.docx").
 */
public class FileIconHelper {

    public static int getFileIcon(String name) {
        String ext = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.dj_file_word;
            case "xls":
            case "xlsx":
                return R.drawable.dj_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.dj_file_ppt;
            case "pdf":
                return R.drawable.dj_file_pdf;
            default:
                return R.drawable.dj_file_other;
        }
    }
}
