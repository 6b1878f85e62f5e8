package cn.valririo.www.vo;

/**
 * A page of the back end's notifications since a time, with where the next page starts.
 */
public class MessageResult {
}
