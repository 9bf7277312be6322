/*
 * Draws the given text in black bold sans-serif on a white 100 by 40 pixel RGB image. The text is
 * drawn as passed, and nothing random is added to it.
 */
package com.welmerio.house.common.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * 文字验证码图片生成
 */
public class RandomCodeGenUtils {

    private static final int WIDTH = 100;
    private static final int HEIGHT = 40;

    /**
     * @param text 要显示的文字，为null时只画背景
     * @return 显示该文字的RGB图片
     */
    public static BufferedImage geneRandomCode(String text) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (text != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            // The baseline sits at x=10, y=30, so 28-point glyphs fit inside the 40-pixel height.
            // Text wider than about 90 pixels runs past the right edge and is cut off.
            g.drawString(text, 10, 30);
        }
        g.dispose();
        return image;
    }
}
