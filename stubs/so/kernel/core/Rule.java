// Stand-in for the host framework's rule: what a document applies to the events it is added for.
package so.kernel.core;

public abstract class Rule {
    protected abstract void apply(KernelEvent event);
}
