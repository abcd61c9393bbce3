package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for tesseract's Android binding (not served by any registry). It hands the real work
 * to the machine's tesseract command (Debian's tesseract-ocr): the image set last is written to a
 * PNG, and the text and box output come from running tesseract on it with the language data in
 * init's folder, the page segmentation mode and the variables set so far.
 */
public class TessBaseAPI {
    private String tessdataDir;
    private String language;
    private int pageSegMode = 6;
    private final Map<String, String> variables = new LinkedHashMap<>();
    private File image;

    public boolean init(String dataPath, String language, int ocrEngineMode) {
        File dir = new File(dataPath, "tessdata");
        if (!new File(dir, language + ".traineddata").isFile()) {
            throw new IllegalArgumentException("Data file not found at " + dir);
        }
        this.tessdataDir = dir.getPath();
        this.language = language;
        return true;
    }

    public String getVersion() {
        String out = run("--version");
        return out.isEmpty() ? "" : out.split("\n")[0].trim();
    }

    public String getOs() {
        return System.getProperty("os.name");
    }

    public boolean setVariable(String name, String value) {
        variables.put(name, value);
        return true;
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    public void setImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            if (image == null) {
                image = File.createTempFile("tess", ".png");
                image.deleteOnExit();
            }
            ImageIO.write(img, "png", image);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getUTF8Text() {
        return image == null ? null : recognize();
    }

    /** Box text "c left bottom right top page" a character a line, y counted from the bottom. */
    public String getBoxText(int page) {
        return image == null ? null : recognize("-c", "tessedit_create_boxfile=1");
    }

    public void end() {
        if (image != null) {
            image.delete();
            image = null;
        }
        language = null;
    }

    private String recognize(String... extra) {
        List<String> args = new ArrayList<>();
        args.add(image.getPath());
        args.add("stdout");
        args.add("--tessdata-dir");
        args.add(tessdataDir);
        args.add("-l");
        args.add(language);
        args.add("--psm");
        args.add(String.valueOf(pageSegMode));
        for (Map.Entry<String, String> e : variables.entrySet()) {
            args.add("-c");
            args.add(e.getKey() + "=" + e.getValue());
        }
        for (String e : extra) {
            args.add(e);
        }
        return run(args.toArray(new String[0]));
    }

    private static String run(String... args) {
        List<String> cmd = new ArrayList<>();
        cmd.add("tesseract");
        for (String a : args) {
            cmd.add(a);
        }
        try {
            ProcessBuilder builder = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD);
            // one thread a call, as the app's own engine: tesseract's thread pool stalls on a busy machine
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = builder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            p.waitFor();
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
