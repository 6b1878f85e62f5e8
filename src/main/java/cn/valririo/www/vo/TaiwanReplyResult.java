/*
 * Wrapper whose public reply field is read directly. The field stays null until it is assigned,
 * and Reply has no no-argument constructor.
 */
package cn.valririo.www.vo;

/**
 * The Taiwan e-invoice service's answer: its reply carries the message to show.
 */
public class TaiwanReplyResult {
    public Reply reply;

    public static class Reply {
        public String code;
        public String message;

        public Reply(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
