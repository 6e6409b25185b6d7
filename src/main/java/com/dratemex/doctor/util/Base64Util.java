/*
 * Reads a file fully into memory and returns it as single-line Base64 text using Smack's encoder;
 * a file over the size limit yields a fixed message string instead, and any exception yields the
 * empty string.
 */
package com.dratemex.doctor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jivesoftware.smack.util.Base64;

public class Base64Util {

    public static String toBase64(File file){
        String result = "";
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(file);
            //获取文件字节数
            int bytes = fis.available();
            // available() gives the file's remaining byte count, and the division truncates:
            // 512000 bytes gives 500 and passes, so the limit trips only from 513024 bytes (501
            // KiB) up.
            if(bytes/1024 > 500){
                result = "\ufffd\u013c\ufffd\ufffd\ufffd\u0421\ufffd\ufffd\ufffd\ufffd500k";
                return result;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1000];

            int count = 0;
            while((count = fis.read(buffer)) != -1){
                baos.write(buffer,0,count);
            }
            baos.close();
            byte[] byteArray = baos.toByteArray();
            // Removing newlines keeps the encoded text on one line.
            result = Base64.encodeBytes(byteArray).replace("\n","");
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
