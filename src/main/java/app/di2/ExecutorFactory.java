/*
 * Four shared instances, each fixed by an index i, produce in g an object built from an Executor
 * that container.d returns for a key of a qualifier class plus Executor.class: 0 uses a_2, 1 uses
 * c_2, 2 uses b_2, and every other index uses d_2.
 */
package app.di2;

import I3.a_2;
import I3.b_2;
import I3.c_2;
import I3.d_2;

import J3.f_2;
import J3.t_2;
import J3.v_2;

import U5.K_2;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements f_2 {
    public static final ExecutorFactory backgroundExecutorFactory = new ExecutorFactory(0);
    public static final ExecutorFactory lightExecutorFactory = new ExecutorFactory(1);
    public static final ExecutorFactory blockingExecutorFactory = new ExecutorFactory(2);
    public static final ExecutorFactory uiExecutorFactory = new ExecutorFactory(3);

    public final int i;

    public ExecutorFactory(int i) {
        this.i = i;
    }

    // Wraps the executor registered under the qualifier selected by i.
    @Override
    public final Object g(v_2 container) {
        // Any i outside 0 to 2 reaches the default branch, not only 3. The cast throws
        // ClassCastException if the lookup returns a non-Executor.
        switch (this.i) {
            case 0:
                Object obj = container.d(new t_2(a_2.class, Executor.class));
                return new K_2((Executor) obj);
            case 1:
                Object obj2 = container.d(new t_2(c_2.class, Executor.class));
                return new K_2((Executor) obj2);
            case 2:
                Object obj3 = container.d(new t_2(b_2.class, Executor.class));
                return new K_2((Executor) obj3);
            default:
                Object obj4 = container.d(new t_2(d_2.class, Executor.class));
                return new K_2((Executor) obj4);
        }
    }
}
