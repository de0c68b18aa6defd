// Stand-in for the host framework's event ids.
package so.kernel.core;

public interface KernelEventConstants {
    int OPERATION_DONE = 1;
    int FINAL_ACTION_REQUESTED = 2;
    int DO_CLOSE = 3;
    int START_OPERATION = 4;
}
