package unnamed;

/**
 * QTermux.executeCMD 的结果回调
 */
public interface ye0 {
    void a(qb result);
}
