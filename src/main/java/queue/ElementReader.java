package queue;

import java.io.IOException;

/** Receives each element of a QueueFile, with the element's length in bytes. */
public interface ElementReader {
    /**
     * input reads only this element's bytes, never into the next element.
     */
    void readChunk(ElementInputStream input, int length) throws IOException;
}
