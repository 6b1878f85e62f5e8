package cn.valririo.www.vo;

/**
 * Where a paged query of the back end goes on: handed back by one page, sent with the next.
 */
public class PostBackParameter {
}
