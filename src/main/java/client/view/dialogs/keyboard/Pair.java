/*
 * Holds the unshifted and shifted characters that one key shows and types.
 */
package client.view.dialogs.keyboard;

public class Pair {
    /** 未按shift时的字符 */
    public final char c;
    /** 按下shift时的字符 */
    public final char sc;
    
    public Pair(char c, char sc) {
        this.c = c;
        this.sc = sc;
    }
}
