// Stand-in for the Sonic audio library (org.vinuxproject.sonic): changes the speed of 16-bit
// interleaved PCM without changing its pitch, by keeping 20 ms pieces and skipping the rest,
// each piece faded into the sound that followed the one before.
package org.vinuxproject.sonic;

public class Sonic {
    private final int channels;
    private final int pieceFrames;
    private final int fadeFrames;
    private float speed = 1.0f;
    private short[] in = new short[0];
    private int inFrames;
    private short[] out = new short[0];
    private int outFrames;
    private short[] tail;

    public Sonic(int sampleRate, int numChannels) {
        channels = Math.max(1, numChannels);
        pieceFrames = Math.max(1, sampleRate / 50);
        fadeFrames = Math.max(1, pieceFrames / 4);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void putBytes(byte[] buffer, int lenBytes) {
        int frames = lenBytes / (2 * channels);
        in = ensure(in, (inFrames + frames) * channels);
        for (int i = 0; i < frames * channels; i++) {
            in[inFrames * channels + i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        inFrames += frames;
        process();
    }

    public int availableBytes() {
        return outFrames * channels * 2;
    }

    public int receiveBytes(byte[] buffer, int lenBytes) {
        int frames = Math.min(outFrames, lenBytes / (2 * channels));
        for (int i = 0; i < frames * channels; i++) {
            buffer[2 * i] = (byte) out[i];
            buffer[2 * i + 1] = (byte) (out[i] >> 8);
        }
        System.arraycopy(out, frames * channels, out, 0, (outFrames - frames) * channels);
        outFrames -= frames;
        return frames * channels * 2;
    }

    private void process() {
        if (speed == 1.0f) {
            append(in, 0, inFrames);
            inFrames = 0;
            tail = null;
            return;
        }
        // The piece length here is fixed at the 20 ms set in the constructor. The Sonic library
        // instead cuts pieces at the pitch period it detects in the input, so voiced sound comes
        // out with different timing and small artifacts.
        int skip = Math.max(1, Math.round(pieceFrames * speed));
        while (inFrames >= Math.max(skip, pieceFrames + fadeFrames)) {
            int start = outFrames;
            append(in, 0, pieceFrames);
            if (tail != null) {
                for (int f = 0; f < fadeFrames; f++) {
                    for (int c = 0; c < channels; c++) {
                        int i = (start + f) * channels + c;
                        out[i] = (short) ((tail[f * channels + c] * (fadeFrames - f) + out[i] * f) / fadeFrames);
                    }
                }
            }
            tail = new short[fadeFrames * channels];
            System.arraycopy(in, pieceFrames * channels, tail, 0, tail.length);
            System.arraycopy(in, skip * channels, in, 0, (inFrames - skip) * channels);
            inFrames -= skip;
        }
    }

    private void append(short[] src, int fromFrame, int frames) {
        out = ensure(out, (outFrames + frames) * channels);
        System.arraycopy(src, fromFrame * channels, out, outFrames * channels, frames * channels);
        outFrames += frames;
    }

    private static short[] ensure(short[] a, int size) {
        if (a.length >= size) {
            return a;
        }
        short[] b = new short[Math.max(size, a.length * 2)];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }
}
