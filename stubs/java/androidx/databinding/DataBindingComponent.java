package androidx.databinding;

/** Stand-in for the data binding compiler's DataBindingComponent (not served): the app's binding adapters are all static, so it has no getters. */
public interface DataBindingComponent {
}
