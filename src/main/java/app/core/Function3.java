package app.core;

/**
 * 一个定义了三个参数的执行函数接口。
 *
 * @param <T1> 第一个参数的泛型
 * @param <T2> 第二个参数的泛型
 * @param <T3> 第三个参数的泛型
 * @param <R>  返回值的泛型
 */
public interface Function3<T1, T2, T3, R> {
  /**
   * 执行函数。
   *
   * @param t1 第一个参数
   * @param t2 第二个参数
   * @param t3 第三个参数
   * @return 返回值
   */
  R apply(T1 t1, T2 t2, T3 t3);
}
