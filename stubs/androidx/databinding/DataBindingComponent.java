// Stand-in for the androidx.databinding runtime's DataBindingComponent (databinding-runtime is not
// served): the generated interface that supplies binding adapters; the app's layouts use none.
package androidx.databinding;

public interface DataBindingComponent {
}
