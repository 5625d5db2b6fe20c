package cn.velvotor.model.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A list row kept in the local database; MemoryCache loads the table at start-up. ORMLite needs
 * at least one annotated field, hence the generated id.
 */
@DatabaseTable
public class ListViewItemVO {
    @DatabaseField(generatedId = true)
    public Integer id;
}
