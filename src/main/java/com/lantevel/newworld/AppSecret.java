/*
 * Recovers a hidden string from the pixels of a drawable resource by reading the two lowest bits
 * of each red, green and blue channel, scanning down each column before moving to the next one.
 * The first 32 bits give the payload length in bits. The bits after them are the payload, which is
 * packed into bytes and decoded as UTF-8.
 */
package com.lantevel.newworld;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.xs.meteor.collection.Lists;

import java.util.List;

public class AppSecret {
    /**
     * 从图片中解密出APP_SECRET
     *
     * @return APP_SECRET
     */
    public static String getAppSecret() {

        // Resources are reached through NZApplication.sContext, so this must run after the
        // application's onCreate has set that field.
        Bitmap appIcon = BitmapFactory.decodeResource(NZApplication.sContext.getResources(), R.drawable.m);

        int msg_len = 0;
        int i, j, index;
        int height, width;
        byte color[] = new byte[3];
        byte[] code = null;

        // Holds the first 32 extracted bits, which form the payload length in bits, most
        // significant first.
        List<Byte> lenList = Lists.newArrayList();


        width = appIcon.getWidth();
        height = appIcon.getHeight();

        int msg_byte_count = 0;
        int currentColor;

        boolean finished = false;

        int blue, red, green;

        for (i = 0; i < width; i++) {
            // The break in the channel loop leaves only that loop, so each enclosing loop checks
            // finished again to end the whole scan.
            if (finished)
                break; //提取结束退出

            for (j = 0; j < height; j++) {
                if (finished)
                    break; //提取结束退出

                currentColor = appIcon.getPixel(i, j);

                red = Color.red(currentColor);
                green = Color.green(currentColor);
                blue = Color.blue(currentColor);

                color[0] = (byte) red;
                color[1] = (byte) green;
                color[2] = (byte) blue;


                // Each channel yields two bits, bit 1 before bit 0; sign extension of the byte
                // leaves these low bits unchanged.
                for (index = 0; index <= 2; index++) {
                    if (lenList.size() < 32) {
                        int l1 = (byte) (color[index] & 1);
                        int l2 = (byte) ((color[index] >> 1) & 1);
                        lenList.add((byte) l2);
                        lenList.add((byte) l1);

                    } else {
                        // The length is built once, from the channel after the 32nd length bit.
                        // For example, bits ending in 11000 give 24, so code holds 24 bits.
                        if (msg_len == 0) {
                            for (byte l : lenList) {
                                msg_len <<= 1;
                                if (l == 1) {
                                    msg_len |= 1;
                                }
                            }
                            code = new byte[msg_len];
                        }

                        if (msg_byte_count >= code.length) {
                            finished = true;
                            break; //提取结束退出

                        }

                        code[msg_byte_count] = (byte) ((color[index] >> 1) & 1);
                        msg_byte_count++;
                        code[msg_byte_count] = (byte) (color[index] & 1);
                        msg_byte_count++;
                    }
                }
            }

        }

        // Bits are packed eight at a time, most significant first, so 0,1,0,0,0,0,0,1 gives 65;
        // leftover bits beyond a multiple of eight are dropped.
        byte[] bytes = new byte[code.length / 8];
        int data;
        for (i = 0; i < bytes.length; i++) {

            data = code[i * 8 + 0] * 128 + code[i * 8 + 1] * 64 + code[i * 8 + 2] * 32 + code[i * 8 + 3] * 16 + code[i * 8 + 4] * 8 + code[i * 8 + 5] * 4 + code[i * 8 + 6] * 2 + code[i * 8 + 7] * 1;

            bytes[i] = (byte) data;
        }
        String APP = "";

        // If decoding fails, the empty string is returned.
        try {
            APP = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return APP;


    }

}
