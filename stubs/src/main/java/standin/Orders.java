package standin;

import java.io.IOException;

/**
 * Stand-in for the document server: one group of the orders that the client sends. Each group
 * reads a request exactly as the client writes it and answers in the layout that the client reads.
 */
public interface Orders {

    /** Answers the order if it belongs to this group; false leaves it to the next group. */
    boolean answer(int order, Session s) throws IOException;
}
