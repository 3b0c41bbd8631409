package com.torrizo.candice.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Drains a stream on its own thread so the producing process cannot block on a full buffer
class StreamReader extends Thread {
    private BufferedReader reader;

    public StreamReader(InputStream is) {
        this.reader = new BufferedReader(new InputStreamReader(is));
    }

    public void run() {
        // Output lines are discarded; a read error just ends the loop, and the reader is closed
        // either way.
        try {
            while (this.reader.readLine() != null) {};
        } catch (IOException ex) {
        } finally {
            try {
                if(reader != null)  reader.close();
            } catch (Exception e) {
            };
        }
    }
}
