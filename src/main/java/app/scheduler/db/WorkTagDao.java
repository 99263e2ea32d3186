/*
 * Tags per work spec: a duplicate tag adds nothing, and a query returns only the tags of the spec
 * asked for.
 */
package app.scheduler.db;

import java.util.List;

public interface WorkTagDao {

  void insert(WorkTagEntity workTag);

  List<String> getTagsForWorkSpec(String workSpecId);
}
