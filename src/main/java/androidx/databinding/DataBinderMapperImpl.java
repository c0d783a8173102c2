package androidx.databinding;

/**
 * The mapper DataBindingUtil asks: it merges the app's own mapper (one per module in a data binding build).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.welrovik.filterloop.DataBinderMapperImpl());
  }
}
