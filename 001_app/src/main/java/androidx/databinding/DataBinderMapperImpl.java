package androidx.databinding;

/** The app's mapper that DataBindingUtil creates by name (written by the data-binding compiler in a Gradle build). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melrizo.player.DataBinderMapperImpl());
  }
}
