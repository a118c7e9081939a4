package pv.jfcx;

import java.awt.Button;
import java.awt.Point;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import pv.util.PVConvert;

public class PVTableModel extends DefaultTableModel
{
    public static final int PRIMARY    = 0;
    public static final int SECONDARY  = 1;
    public static final int TERTIARY   = 2;
    // automatic column-class detection
    public static final int AUTO  = 0; // no "auto" attempt (faster)
    // sorting event kinds
    public static final int SORT_START=16;
    public static final int SORT_END=17;
    public static final int SORT_COL_START=18;
    public static final int SORT_COL_END=20;

    long         m_sort;
    int          m_flags;
    transient int m_foc = -1;

    // Row tracking. We save the original position in a vector 
    // while moving the rows when they get sorted so that anybody
    // else can keep track of where a row moved to.
    
    // Whether we want to track (save) the original positions
    protected boolean m_rowTracking = false;

    // Whether we will draw a 'hole' in the m_posVec where
    // a row is supposed to be or whether we will just
    // remove the entry from m_posVec
    protected boolean m_delRowPlaceHolder = true;
    
    // The vector containing the original position of the rows
    protected Vector  m_posVec;
    
    // The vector containing what rows were modified, deleted, inserted.
    protected Vector  m_modVec;
    
    // A variable to remember if we are currently sorting
    protected transient boolean m_sorting = false;
    
    // During inserting, we need to allocate a position for the new row
    protected int     m_nextFreeTrackRow = 0;
    
    public PVTableModel()
    {
        this(8, 5);
    }
    
    public PVTableModel(int numRows, int numColumns)
    {
        this(new Vector(numRows), new Vector(numColumns));
        setColumnCount(numColumns);
        setRowCount(numRows);
    }
    
    public PVTableModel(Vector columnNames, int numRows)
    {
        this(new Vector(numRows), columnNames);
        setRowCount(numRows);
    }
    
    public PVTableModel(Object[][] data, Object[] columnNames)
    {
        this(convertToVector(data), convertToVector(columnNames));
    }
    
    public PVTableModel(Vector data, Vector columnNames)
    {
        // 0x130 sets maximum sort depth 3 (bits 4-5) and auto column class 1 (bits 8-9);
        // first-column style 0 and the other flags are off.
        m_flags = 0x130;
        m_sort = -1;
        setDataVector(data, columnNames);
    }
    
    // Set whether or not when a row is deleted, it should leave a 'hole'
    // for what the row original position was. 
    // as in: rows [0] [1] [2] [3]
    //  original   [0]     [2] [3]
    //  Note m_posVec cannot be used alone to as an index.
    //       you must use the following:
    //       int original_position;
    //       int newPosition = ptm.m_posVec.indexOf(new Integer(original_position );
    //  Set this to true if you have something like a TreeTableModel
    //  that may use m_posVec as an index.
    
    // Shall we leave a 'hole' in the m_posVec
    public void setDelRowPlaceHolder( boolean val )
    {
        m_delRowPlaceHolder = val;
    }
    // Did we leave holes in the m_posVec
    public boolean getDelRowPlaceHolder()
    {
        return m_delRowPlaceHolder;
    }

    // Set whether we will track original positions of rows
    // By default, no tracking is performed (for perf)
    // Note, why we do not track columns? 
    // Well if you want, add it. I do not have use for it.
    public void setRowTracking( boolean rowTracking )
    {
        m_rowTracking = rowTracking;
        if ( m_rowTracking )
        {
            int size = getRowCount();
            m_nextFreeTrackRow = size;
            // Lazy allocation
            if ( m_posVec == null )
            {
                m_modVec = new Vector();
                m_posVec = new Vector();
            }
            // Update the size of the vector with the current row count
            int numPosVec = m_posVec.size();
            // Brings m_posVec up to the row count with identity positions, or cuts it down from
            // the end.
            if ( size > numPosVec )
                for (int i = numPosVec; i < size; i++)
                    m_posVec.addElement(new Integer(i));
            if ( size < numPosVec )
                for (int i = numPosVec; i > size; i--)
                    m_posVec.removeElementAt(i - 1);
        }
    }
    // Are we currently tracking original positions?
    public boolean getRowTracking()
    {
        return m_rowTracking;
    }
    // A more efficient way of setting the tracking position vector
    public void setPosVec( Vector posVec )
    {
        m_posVec = posVec;
    }
    // Get the auxiliary position vector
    public Vector getPosVec()
    {
        return m_posVec;
    }

    // Set the vector telling what rows were modified
    public void setModVec( Vector modVec )
    {
        m_modVec = modVec;
    }
    // Get the vector telling what rows were modified
    public Vector getModVec()
    {
        return m_modVec;
    }    
    // This function gives you the row # in the original data
    // set. This is typically used in a database environment
    // where a query is reloaded after some rows were moved
    // and you would like to know if any rows have change AND
    // you would like to know WHERE you have to sync up the
    // server data with the view.
    public int getOriginalRow( int row )
    {
        if ( m_rowTracking && row >= 0 && row < m_posVec.size() )
            return ((Integer)m_posVec.elementAt(row)).intValue();
        else
            return -1;
    }
    // Return the new row of row original_rowpos
    public int getNewPos( int original_rowpos )
    {
        // Returns -1 when the position is not tracked; m_posVec must be set.
        return m_posVec.indexOf(new Integer(original_rowpos));
    }

    // Add the original position of a modified row to the modVec
    // for later retrieval by the client. They could then iterate
    // over that vector and query its corresponding database.
    public void addModRow( int row )
    {
        // Without row tracking getOriginalRow returns -1, so -1 is recorded; m_modVec must already
        // exist.
        Integer pos = new Integer(getOriginalRow(row));
        
        // This is to prevent some corner cases where we
        // would add the same modified row more than once
        if (m_delRowPlaceHolder && m_modVec.contains(pos))
            return;

        m_modVec.addElement(pos);
    }

    // Think about it first, what about deleting rows later?
    // You probably do not want to start again at 0 or size again!
    // You get the next free position for a row.
    public void setNextFreeTrackRow(int row)
    {
        m_nextFreeTrackRow = row;
    }
    public int getNextFreeTrackRow()
    {
        return m_nextFreeTrackRow;
    }

    
    /*
         * Column style of the 1st column
         * 0=blank, 1=numeric, 2=datagrid, 3=alpha
         */
    
    
    public void setFirstColumnStyle(int style)
    {
        // Bits 0-1 hold the first-column style (0-3); bit 0 is also used by getCell and setCell as
        // a column offset, so styles 1 and 3 shift data columns by one.
        m_flags = (m_flags & ~3) | (style & 3);
        fireTableStructureChanged();
    }
    
    public int getFirstColumnStyle()
    {
        return m_flags & 3;
    }
    
    /**
         *  Set the data vector, fire a table event, and preserve column info.
         */
    public void setData(Vector data)
    {
        if (data == null)
        {
            data = new Vector();
        }
        dataVector = data;
        
        // The event range is the new row count minus 1, so an empty vector gives 0..-1.
        fireTableChanged(new TableModelEvent(this, 0, getRowCount()-1,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        
        if (m_rowTracking)
        {
            m_posVec = new Vector();
            m_modVec = new Vector();
            // After a reload every row is treated as modified and gets its own index as original
            // position.
            for (int i = 0; i < data.size(); i++)
                {
                    m_posVec.addElement(new Integer(i));
                    m_modVec.addElement(new Integer(i));
                }
            m_nextFreeTrackRow = data.size();
        }
    }
    
        /*
         * Set the data vector, int column count, fire a tstructure event.
         */
    public void setDataVector(Vector data, Vector columnNames)
    {
        columnIdentifiers = columnNames == null ? new Vector() : columnNames;
        fireTableStructureChanged();
        setData(data);
    }
    
    public void setColumnCount(int numColumns)
    {
        int numColsOrig = getColumnCount();
        if (numColumns < 0 || numColumns == numColsOrig)
        {
            return;
        }
        if (numColumns >= numColsOrig)
        {
            while (numColsOrig++ < numColumns)
            {
                colAdd(null);
            }
        }
        else
        {
            colSetSize(numColumns);
        }
        
        fireTableStructureChanged();
    }
    
        /*
         * Set the row count. Added rows are empty (null).
         * @param numRows the number of rows in the model
         * @see #setColumnCount
         * @see #setNumRows
         */
    
    public void setRowCount(int numRows)
    {
        int numRowsOrig = getRowCount();
        
        if (numRows < 0 || numRows == numRowsOrig)
        {
            return;
        }
        if (numRows >= numRowsOrig)
        {
            // Adds numRows - numRowsOrig null rows, matching the inserted event range
            // numRowsOrig..numRows-1.
            for (int i = numRowsOrig; i++ < numRows;)
            {
                rowAdd(null);
            }
            fireTableRowsInserted(numRowsOrig, numRows-1);
            return;
        }
        
        rowSetSize(numRows);
        fireTableRowsDeleted(numRows, numRowsOrig-1);
    }
    
        /*
         * Override setNumRows() method.
         * @param numRows the number of rows in the model
         * @see #setRowCount
         * @see #setColumnCount
         */
    
    public void setNumRows(int numRows)
    {
        setRowCount(numRows);
    }
    
        /*
         * Add an empty column to the data storage.
         * @param columnName the name of the new column
         */
    
    public void addColumn(Object columnName)
    {
        addColumn(columnName, (Vector)null);
    }
    
        /*
         * Add a column to the data storage and fill it from columnData.
         */
    
    public void addColumn(Object columnName, Vector columnData)
    {
        int col = getColumnCount();
        colAdd(columnName);
        
        if (columnData != null)
        {
            int sz = columnData.size();
            int sz2 = getRowCount();
            if (sz2 > sz)
            {
                sz2 = sz;
            }
            int i = -1;
            while (++i < sz2)
            {
                setValueAt(columnData.elementAt(i), i, col);
            }
        }
        fireTableStructureChanged();
    }
    
    public void addColumn(Object columnName, Object[] columnData)
    {
        addColumn(columnName, convertToVector(columnData));
    }
    
    
    public void addRow(Vector rowData)
    {
        insertRow(-1, rowData);
    }
    
    public void addRow(Object[] rowData)
    {
        insertRow(-1, convertToVector(rowData));
    }
    
    public void insertRow(int row, Vector rowData)
    {
        int numrows = getRowCount();
        // A negative row means append; a row past the end is first padded with null rows.
        row = row < 0 ? numrows : row;
        
        while (numrows++ < row)
        {
            rowAdd(null);
        }
        rowInsAt(rowData, row);
        fireTableRowsInserted(row, row);
    }
    
    public void insertRow(int row, Object[] rowData)
    {
        insertRow(row, convertToVector(rowData));
    }
    
    public void removeRow(int row)
    {
        int numrows = getRowCount();
        // An index past the end removes the last row; a negative index removes nothing.
        row = row >= numrows ? numrows-1 : row;
        if (row >= 0)
        {
            rowDelAt(row);
            fireTableRowsDeleted(row, row);
        }
    }
    
    public void setRowData(Object rowData, int row)
    {
        if (row >= 0)
        {
            int numRowsOrig = getRowCount();
            
            if (numRowsOrig <= row)
            {
                int first = numRowsOrig;
                while (numRowsOrig++ <= row)
                {
                    rowAdd(null);
                }
                fireTableRowsInserted(first, row);
            }
            rowSetAt(rowData, row);
            
            fireTableRowsUpdated(row, row);
        }
    }
    
        /**
         * Get the data vector for a row, or null if row is out of range.
         * @param row row to query
         */
    public Vector getRowData(int row)
    {
        return (row < getRowCount() && row >= 0)
        ? ((Vector)rowAt(row)) : null;
    }
    
        /**
         * Get cell data, i.e. vector.elementAt(column). Might
         * return null.
         *
         * @param row    row to query (0=first)
         * @param col    column to query (index counting starts at 1 if
         *               the first column is a numeric or alpha counter)
         */
    public Object getCell(int row, int col)
    {
        Vector v;
        if ((v = getRowData(row)) != null)
        {
            // For styles 1 and 3 view column 1 maps to data column 0, and view column 0 maps to
            // -1, which returns null.
            int c = col - (m_flags & 1);
                    return (c < v.size() && c >= 0) ? v.elementAt(c) : null;
        }
        return null;
    }
    
        /**
         * Sets cell data. If necessary this method mimics a spreadsheet in
         * that missing rows and cells are created (as null) before the
         * value is set.
         *
         * @param value   data to set
         * @param row    row to set (index counts from 0)
         * @param col    column to set (if the first column is a numeric
         *               or alpha counter, columns start from 1)
         * @return true if successful, false o/wise
         */
    public boolean setCell(Object value, int row, int col)
    {
        int columns = col - (m_flags & 1);
        
        if (columns < 0 || row < 0)
        {
            return false;
        }
        
        if (row >= getRowCount())
        {
            setRowCount(row + 1);
        }
        
        Vector v = (Vector)rowAt(row);
        if (v == null)
        {
            // A null row is replaced by a fresh Vector large enough for the column.
            rowSetAt(v = new Vector(columns+1), row);
        }
        
        int sz = v.size();
        // Pads the row with nulls up to the target column; e.g. a size 2 row written at column 4
        // grows to 5 cells.
        while (sz++ <= columns)
        {
            v.addElement(null);
        }
        
        // Read before the write, so the modification check below sees the old value; a null old
        // value is treated as an empty string.
        Object oldValue = getCell(row, col);
        v.setElementAt(value, columns);
        if (m_rowTracking)
        {
            if (oldValue == null)
                oldValue = "";
            if (!oldValue.equals(value))
                addModRow(row);
        }
        return true;
    }
    
    
        /**
         * Get data for column, e.g. { "a","c","z" ... }
         *
         * @param col        column to get
         * @param start      row to start with
         * @param end        row to end with
         */
    public Object[] getColumnData(int col, int start, int end)
    {
        int i = start;
        // Returns end-start+1 cells, with null for missing rows or cells.
        Object[] b = new Object[end-start+1];
        while(start <= end)
        {
            b[start-i] = getCell(start++,col);
        }
        return b;
    }
    
    public static Vector toVector(Object[] value)
    {
        return convertToVector(value);
    }
    
    public void setColumnData(Object[] values, int col, int start, int end)
    {
        // Rows start..end are copied from values at the same indices, so values must be at least
        // end+1 long.
        --start;
        while (++start <= end)
        {
            setCell(values[start], start, col);
        }
        fireTableDataChanged();
    }
    
        /**
         * Move rows within this model.
         *
         * @param  start starting row of block to move
         * @param  end   ending row of block to move
         * @param  pos   row index to move block to
         */
    public void moveRow(int start, int end, int pos)
    {
        int numRows = getRowCount();
        start = start < 0 ? 0 : start;
        end   = end   >= numRows ? numRows-1 : end;
        end   = end   < start ? start : end;
        pos   = pos   < 0 ? 0 : pos;
        pos   = pos   > numRows ? numRows : pos;
        
        // Nothing is moved when pos lies inside or just after the block, where the order would not
        // change.
        if (start < numRows && (pos < start || pos > end+1))
        {
            Object element;
            while (start <= end)
            {
                // Moves one row at a time from the block end; if the target is below the block,
                // the block end and target move up after each removal, otherwise the block start
                // moves down.
                element = rowAt(end);
                rowDelAt(end);
                if (pos > start)
                {
                    end--;
                    pos--;
                }
                else
                {
                    start++;
                }
                rowInsAt(element, pos);
            }
            fireTableDataChanged();
        }
    }
    
        /**
         * Automatic column class style
         * @param  style 0 = off, 1 = class of the first row's cell,
         *         2 or more = class of the first non-null cell
         */
    public void setAutoColumnClass(int style)
    {
        m_flags = (m_flags & ~(3<<8)) | ((style&3)<<8);
    }
    /**
         * @see #setAutoColumnClass
         */
    public int getAutoColumnClass()
    {
        return (m_flags>>8)&3;
    }
    
        /**
         * Sets max depth for sorting the current table.
         * @param  depth maximum number of columns for sorting (max=3)
         */
    public void setMaxSortDepth(int depth)
    {
        m_flags = (m_flags & ~(3<<4)) | ((depth&3)<<4);
    }
    
        /**
         * Gets max depth for sorting the current table.
         */
    public int getMaxSortDepth()
    {
        return (m_flags>>4)&3;
    }
    
        
        /**
         *  Allow sorting columns precedence to be changed
         */
    public void setAllowChangeSortPriority(boolean allow)
    {
        // Bit 6 set means priority changes are not allowed, so the flag is stored inverted.
        m_flags |= 0x40;
        if (allow)
        {
            m_flags &= ~0x40;
        }
    }
    /**
         * @see #setAllowChangeSortPriority
         */
    public boolean getAllowChangeSortPriority()
    {
        return (m_flags & 0x40) == 0;
    }

        
        /**
         * Sets whether leading null cells are moved behind the other
         * rows after the primary column sort.
         */
    public void setSortingNulls(boolean sortingNulls)
    {
        m_flags &= ~0x800;
        if (sortingNulls)
        {
            m_flags |= 0x800;
        }
    }
    
        /**
         * @see #setSortingNulls
         */
    public boolean getSortingNulls()
    {
        return (m_flags & 0x800) != 0;
    }

        
        /**
         * Sets whether STRING columns are sorted with case.
         */
    public void setSortingCaseOn(boolean sortingCaseOn)
    {
        // Bit 10 set means case is ignored; type 1 is used for case-sensitive string compares and
        // 2 for the rest.
        m_flags |= 0x400;
        if (sortingCaseOn)
        {
            m_flags &= ~0x400;
        }
    }
    
        /**
         * @see #setSortingCaseOn
         */
    public boolean getSortingCaseOn()
    {
        return (m_flags & 0x400) == 0;
    }

        
        /**
         *  Allow for disabling the column sort start events
         */
    public void setFireSort(boolean fireSort)
    {
        m_flags &= ~8;
        if (fireSort)
            m_flags |= 8;
    }
    
    public boolean getFireSort()
    {
        return (m_flags & 8) != 0;
    }

        
        /**
         *  Get an array of sorting columns.
         */
    public int[] getSortColumns()
    {
        int col[] = new int[3];
        for (int i = 0; i < 3; i++)
        {
                    // get cell and convert to int
            if ((col[i] = (int)(m_sort >> i*20) & 0x7fff) == 0x7fff)
            {
                        // 0x7fff indicates not-present / executed already
                col[i] = -1;
            }
        }
        return col;
    }
                    
    /**
         *  Get sort direction ascending for a sort position
         *
         *  @return true if ascending, false if descending
         */
    public boolean isAscending(int pos)
    {
        // pos is a slot (0-2), not a column number.
        return ((m_sort >> pos*20) & 0x8000) != 0;
    }
    
        /**
         * Get the sort direction assigned to column.
         *
         *  @return 1=ascending, 0=not sorted, -1=descending
         */
    public int getSortingAt(int column)
    {
        int col = -1, i = -1;
        
        while (++i < 3)
        {
            // The direction bit is read from col without masking the other slot bits, which is
            // fine since only bit 15 is tested.
            if (((col = (int)(m_sort >> i*20)) & 0x7fff) == column)
            {
                        // this or that meaning
                return((col & 0x8000) == 0 ? -1 : 1);
            }
        }
        return 0;
    }
    
        /**
         *  Update the sorting info without actually sorting anything (a
         * sort is executed last after the column sort info has been added)
         * @see #sort
         */
    public void setSortColumns(int col0, int col1, int col2)
    {
        setSortingAt(col0, 0, true, 0);
        setSortingAt(col1, 1, true, 0);
        setSortingAt(col2, 2, true, 0);
    }
    
    
        
        /**
         *  Update the sorting info without actually sorting anything (a
         * sort is executed last after the column sort info has been added)
         * @see #sort
         */
    public void setSortingAt(int column, int pos, boolean ascending,
                             int dataType)
    {
        if (pos < 0 || pos >= 3)
        {
            return;
        }
        long x;
                // clear old
        x = 0x000fffffL << pos*20;
        m_sort &= ~x;
        // dataType uses 3 bits (0-7) and the column 15 bits; larger values are cut to these
        // widths.
        x = ((ascending ? 0x8000L : 0L) |
             (column & 0x7fff) | ((dataType&7) << 16)) << pos*20;
        m_sort |= x;
    }
    
    
        /**
         * Sort by the stored sort columns, directions and data types,
         * up to the maximum sort depth.
         * @see #sort(int, boolean, int, int, boolean, int, int, boolean, int)
         */
    public void sort()
    {
        int max = getMaxSortDepth() - 1;
        while (++max < 3)
        {
            // Slots beyond the maximum depth are filled with 0x7fff columns so sort() treats them
            // as absent; with depth 2, slot 2 becomes 0xfffff and col2 is read as 0x7fff.
            m_sort |= 0x000fffffL << max*20;
        }
        int col0 = (int)m_sort;
        int col1 = (int)(m_sort >> 20);
        int col2 = (int)(m_sort >> 40);
        sort(col0 & 0x7fff, (col0&0x8000) != 0, (col0>>16) & 7,
             col1 & 0x7fff, (col1&0x8000) != 0, (col1>>16) & 7,
             col2 & 0x7fff, (col2&0x8000) != 0, (col2>>16) & 7);
    }
    
        
        /**
         * Toggles the sort direction of column if it is part of the current
         * sort, otherwise adds it to the first free sort position, then
         * sorts the table.
         *<pre>
         *  m_sort layout 20bits per column
         *                     15bits=column number   ofs:0
         *                      1bit =ascending yes/no ofs:15
         *                      3bits=data type        ofs:16
         *                      1bit =unused
         *</pre>
         * @param column   0-based
         * @param append   true=make column the primary sort column
         * @return false if no sorting took place
         */
    public boolean sortToggle(int column, boolean append)
    {
        int col;
        long mask;
        int i = -1;
        int max = getMaxSortDepth();
        if (max == 0)
        {
            return false;
        }
        
        while(++i < max)
        {
                // we need to clear bit 15 before comparison !!
            col = (int) (m_sort >> i*20) & 0x000fffff;
            if ((col & 0x7fff) == column)
            {
                        // toggle bit 15 to indicate ascending/descending search
                mask = 0x00008000L << i*20;
                if ((col & 0x8000) == 0)
                {
                    m_sort |= mask;
                }
                else
                {
                    m_sort &= ~(mask);
                }
                break;
            }
            else if ((col & 0x7fff) == 0x7fff)
            {
                        // append this column to the list
                m_sort = (m_sort & ~(0x000fffffL << i*20))
                    | ((long)column << i*20);
                break;
            }
        }
        
        // When i == max the column was neither found nor placed; with append it still becomes
        // primary, otherwise no sorting is done.
        if (append && getAllowChangeSortPriority())
        {
                // shift the current sort levels down and make the
                // column the primary sort
            if (i != 0)
            {
                // Moves slot 0 into slot 1 and leaves slot 2; the primary column is then ORed into
                // slot 0, which is assumed to be zeroed, since column i was written there.
                if (i == 1)
                {
                    m_sort = (m_sort & ~0xffffffffffL)
                        | ((m_sort & 0x000fffffL) << 20);
                }
                else
                {
                    // Shifts slots 0 and 1 down by one and drops the old slot 2; bits above 60
                    // hold whatever was in slot 2 after the shift.
                    m_sort <<= 20;
                }
                m_sort |= column;
            }
        }
        else if (i == max)
        {
                  // no more room for another sort column
            return(false);
        }
        sort();
        return(true);
    }
    
        /*
         * Compares two values converted to the given data type.
         */
    protected int comp(Object o1, Object o2, int type)
    {
                // nulls sort first
        if (o1 == null)
        {
            // Nulls compare as smaller than any value, so an ascending sort puts them first.
            return o2 == null ? 0 : -1;
        }
        else if (o2 == null)
        {
            return 1;
        }
        
        // Types 1 and 2 compare by toString; types 3-4 expect Number, 6 Date, 7 Boolean, and a
        // cast fails with ClassCastException if PVConvert.convert returned something else. Type 5
        // and unknown types compare as equal.
        if (type <= 2)
        {
            return o1.toString().compareTo(o2.toString());
        }
        else if (type <= 4)
        {
            double d1 = ((Number)o1).doubleValue();
            double d2 = ((Number)o2).doubleValue();
                    //      + = larger / - = smaller / 0 = same
            return d1 == d2 ? 0 : (d1 > d2 ? 1 : -1);
        }
        else if (type == 6)
        {
            long l1 = ((Date)o1).getTime();
            long l2 = ((Date)o2).getTime();
            return l1 == l2 ? 0 : (l1 > l2 ? 1 : -1);
        }
        else if (type == 7)
        {
                // true > false
            return ((Boolean)o1).booleanValue() == ((Boolean)o2).booleanValue()
                ? 0 : (((Boolean)o1).booleanValue() ? 1 : -1);
        }
        return 0;
    }

    /**
         * Sorts whatever is the underlying data mechanism
         * using up to three columns to choose from
         * @see #comp
         *
         * @param col0        1st column
         * @param asc0        sort column 1 with ascending bit
         * @param type0       sort column 1 data type
         * @param col1        2nd column (-1 to omit)
         * @param asc1        sort column 2 with ascending bit
         * @param type1       sort column 2 data type
         * @param col2        3rd column (-1 to omit)
         * @param asc2        sort column 3 ascending
         * @param type2       sort column 3 data type
         */
    public void sort(int col0, boolean asc0, int type0, int col1, boolean asc1, int type1, int col2, boolean asc2, int type2)
    {
        // The start event uses -1 for both rows and the sort column as its type slot; SORT_END
        // reports the focus row as its first row.
        fire(-1, -1, col0, SORT_START);
        int start = 0, end = 0, last = getRowCount()-1;
        
        if (col0 >= 0 && col0 < 0x7fff)
        {
            // Copies bit 11 (the sortingNulls flag) into bit 12 only for the primary column sort,
            // so sortColumn moves leading nulls to the end there and nowhere else; bit 12 is
            // cleared again right after.
            m_flags |= (m_flags<<1) & (1<<12); // nulls atEnd?
            type0 = sortColumn(col0, asc0, type0, 0, last);
            m_flags &=~(1<<12);
        }

        if (col1 >= 0 && col1 < 0x7fff)
        {
                    // find runs of equal items in column 0 and sort them down
            for (; start < last; start = ++end)
            {
                Object val1 = PVConvert.convert(getCell(start, col0), type0);
                // Values are compared after conversion with the type that the primary sort
                // resolved, so auto-detected types also hold for the run detection.
                while (end < last && comp(val1, PVConvert.convert(getCell(end+1, col0), type0), type0) == 0)
                {
                    end++;
                }
                
                        // trickle down and sort dupe item(s) column 1
                if (end > start)
                {
                    // The resolved secondary type is kept for the later runs, so detection happens
                    // only once.
                    type1 = sort2Columns(col1, asc1, type1, col2, asc2, type2, start, end);
                }
            }
        }
        fire(m_foc, -1, col0, SORT_END); // end of sort event
    }

    public int sort2Columns(int col1, boolean asc1, int type1,int col2, boolean asc2, int type2, int start, int end)
    {
        int table_end, t1;
        
                // note this function is always called on a valid sort
                // range, so there is being at least a pair of items
        t1 = sortColumn(col1, asc1, type1, start, end);
        
                // neither of sub-column sorting is valid
        if (col2 < 0 || col2 >= 0x7fff)
        {
            return t1;
        }
        
        table_end = end;
        end = start;
        
        // Same run walk as in sort(), one level down: runs of equal col1 values are sorted by
        // col2.
        for (; end < table_end; start = ++end)
        {
            Object val1 = PVConvert.convert(getCell(start, col1), t1);
            while (end < table_end && comp(val1,PVConvert.convert(getCell(end+1, col1), t1), t1) == 0)
            {
                        // still equal...
                end++;
            }
                // sort each run of equal items by the third column
            if (end > start)
            {
                type2 = sortColumn(col2, asc2, type2, start, end);
            }
        }
        return t1;
    }

    public int sortColumn(int sort_col, boolean asc, int fixType, int firstItem, int lastItem)
    {
        int  smallestPosition;
        
        if (firstItem == lastItem)
        {
            return fixType;
        }
        
                // call before sorting
        if (getFireSort())
        {
            fire (firstItem, lastItem, sort_col, SORT_COL_START);
        }

        // While m_sorting is set, rowSetAt, rowAdd and rowDelAt do not record moves as
        // modifications; m_posVec is permuted directly below instead.
        m_sorting = true;
        int lastOfAlreadySorted = firstItem-1;
        
        Object itemToBeSorted[] = getColumnData(sort_col,firstItem, lastItem);
                // detect the data type if needed and convert the column data
        int cnt = lastItem - lastOfAlreadySorted;
        // Goes backwards, so with auto type (0) the type is taken from the last non-null item;
        // items converted before the type is known are converted with type 0.
        while (cnt-- > 0)
        {
            Object o = itemToBeSorted[cnt];
            if (fixType == 0 && o != null)
            {
                if (o instanceof Number)
                {
                    fixType = 3;
                }
                else if (o instanceof Date)
                {
                    fixType = 6;
                }
                else if (o instanceof Boolean)
                {
                    fixType = 7;
                }
                else
                {
                    fixType  = getSortingCaseOn()
                        ? 1 : 2;
                }
            }
            itemToBeSorted[cnt] = PVConvert.convert(itemToBeSorted[cnt], fixType);
        }
        Object o2;
        int pos;
        while (++lastOfAlreadySorted < lastItem)
        {
            // Selection sort over rows firstItem..lastItem: each pass finds the item that belongs
            // next and swaps its whole row into place, so it takes O(n^2) comparisons.
            smallestPosition = lastOfAlreadySorted;
            pos = lastOfAlreadySorted;
            Object smallest = itemToBeSorted[lastOfAlreadySorted-firstItem]; 
            
            while (++pos <= lastItem)
            {
                o2 = itemToBeSorted[pos-firstItem];
                int c2 = comp(smallest, o2, fixType);
                // Equal items are never picked, so the selection keeps the first of a tie; the
                // sort is still not stable, since swaps can move tied rows past each other.
                if (c2 != 0 && asc == (c2 > 0))
                {
                            // remember the next item in sort order
                    smallest = o2;
                    smallestPosition = pos;
                }
            }
            if (smallestPosition > lastOfAlreadySorted)
            {
                        // swap items visually and within the application model
                itemToBeSorted[smallestPosition-firstItem] = itemToBeSorted[lastOfAlreadySorted-firstItem];

                o2 = rowAt(lastOfAlreadySorted);
                        // Save where we moved from so we can keep track
                if (m_rowTracking)
                {
                    Object r1 = m_posVec.elementAt(lastOfAlreadySorted);
                    m_posVec.setElementAt(m_posVec.elementAt(smallestPosition), lastOfAlreadySorted);
                    m_posVec.setElementAt(r1, smallestPosition);
                }
                rowSetAt(rowAt(smallestPosition), lastOfAlreadySorted);
                rowSetAt(o2, smallestPosition);
                
                        // if sort involves focus row, adjust accordingly
                if (m_foc == smallestPosition)
                {
                    m_foc = lastOfAlreadySorted;
                }
                else if (m_foc == lastOfAlreadySorted )
                {
                    m_foc = smallestPosition;
                }
            }
        }

                // if array had leading nulls, move them to the end
        if ((m_flags & (1<<12)) != 0)
        {
            // When the last item is null every item is null after an ascending sort, so nothing is
            // moved.
            if (getCell(lastItem, sort_col) != null)
            {
                int nulls = 0;
                // The leading-null count starts at row 0, not at firstItem, so this step only fits
                // a sort over the whole table, which is the only case in which bit 12 is set.
                while (getCell(nulls,sort_col) == null && nulls < lastItem)
                {
                    nulls++;
                }
                        // adjust focus according to removal of nulls
                if (m_foc >= 0 && (m_foc -= nulls) < 0)
                {
                    m_foc += lastItem + 1;
                }
                        // move nulls to the end
                while(nulls-- > 0)
                {
                    o2 = rowAt(0);
                    rowDelAt(0);
                    rowAdd(o2);
                    // the row keeps its original position
                    if (m_rowTracking)
                        m_posVec.addElement(m_posVec.remove(0));
                }
            }
        }
        m_sorting = false;
                // call after sorting
        if ((m_flags & (3<<2)) != 0)
        {
            fire (firstItem, lastItem, sort_col, SORT_COL_END);
        }
        return fixType;
    }


        /**
         * Fires a table event, ignoring exceptions thrown by listeners.
         */
    void fire(int start, int end, int col, int kind)
    {
        // Listeners may throw on the custom event kinds 16-20; such exceptions are swallowed so
        // that sorting keeps going.
        try
        {
            fireTableChanged(new TableModelEvent(this, start, end, col, kind));
        }
        catch (Exception e)
        {
                // in case listener cannot handle the event kind
        }
    }

        // VECTORIZED TABLE ACCESS OVERRIDES
        
        // column

    protected Object colAt(int col)
    {
        return (columnIdentifiers.elementAt(col));
    }
    
    protected void colAdd(Object c)
    {
        columnIdentifiers.addElement(c);
    }
    
    protected void colSetSize(int sz)
    {
        columnIdentifiers.setSize(sz);
    }

    // row

    protected Object rowAt(int row)
    {
        return(getDataVector().elementAt(row));
    }
    
    protected void rowSetAt(Object o, int row)
    {
        // Row writes count as modifications, except swaps made while sorting.
        if (m_rowTracking && !m_sorting)
            addModRow(row);

        getDataVector().setElementAt(o, row);
    }
    
    protected void rowAdd(Object o)
    {
        if (m_rowTracking && !m_sorting)
        {
            m_posVec.addElement(new Integer(m_nextFreeTrackRow));
            // New rows get the next free original position, which also goes into the modification
            // vector.
            addModRow(m_posVec.size() - 1);
            m_nextFreeTrackRow++;
        }

        getDataVector().addElement(o);
    }
    
    protected void rowInsAt(Object o, int row)
    {
        if (m_rowTracking)
        {
            m_posVec.insertElementAt(new Integer(m_nextFreeTrackRow), row);
            addModRow(row);
            m_nextFreeTrackRow++;
        }

        getDataVector().insertElementAt(o, row);
    }
    
    protected void rowSetSize(int sz)
    {
        // Must happen before m_posVec is changed
        getDataVector().setSize(sz);
        
        if (m_rowTracking)
        {
            // The loop shrinks m_posVec to sz, recording each dropped position as modified before
            // it goes.
            if (m_posVec.size() > sz)
            {
                // there are less rows
                for (int i = m_posVec.size(); i > sz; i--)
                {
                    // addModRow has to be called before the vector goes smaller
                    addModRow(m_posVec.size()-1);
                    // drop the last position
                    m_posVec.removeElementAt(m_posVec.size() - 1);
                }
            }
            else
            {
                // there are more rows
                for (int i = m_posVec.size(); i <= sz; i++)
                {
                    m_posVec.addElement(new Integer(m_nextFreeTrackRow));
                    addModRow(m_posVec.size()-1);
                    m_nextFreeTrackRow++;
                }
            }
        }
    }
    
    protected void rowDelAt(int row)
    {
        // Get the info before the row is removed!
        if (m_rowTracking && !m_sorting)
        {
            addModRow(row);
            // Read before removal, since the original position is needed to shift the others.
            int pos = getOriginalRow(row);
            // if flag is set, then a hole will be left in the vector
            // to keep track at that index whe the row was and that
            // originally it was at index refPos.
            // otherwise, the ref position _will_ shift for all the
            // indexes that where AFTER the deleted position
            m_posVec.removeElementAt(row);

            if (!m_delRowPlaceHolder)
            {
                // shift the positions after the deleted one
                for (int i = 0; i < m_posVec.size(); i++)
                {
                    int item = ((Integer)m_posVec.elementAt(i)).intValue();
                    if (item > pos)
                    {
                        m_posVec.setElementAt(new Integer(item - 1), i);
                    }
                }
                // So when we later will increase the table, we know we need to start from
                // there to keep the same row index
                m_nextFreeTrackRow = m_posVec.size();
            }
        }
        getDataVector().removeElementAt(row);
    }
    
    /**
         * Generic user queriable search function on table.
         *
         * @param o desired item to search for
         * @param col column to search
         * @param start start row
         * @param  data data type of the search (0 = auto)
         * @param prefix true=match the start of string cells
         * @return the row found, -1 if none
         */
    public int search(Object o, int col, int start, int data, boolean prefix)
    {
        Object before = o;
        // A negative start searches from row 0.
        int cnt = start < 0 ? -1 : start-1, rowCount = getRowCount();
        
        // Prefix matching is dropped for non-string types and for a null value.
        if (prefix)
            if (data > 2 || o == null)
                prefix = false;
                // type and data are of same meaning
        if (data != 0)
        {
            o = PVConvert.convert(o, data);
        }
                // the search value could not be converted
        if (before != null && o == null)
            return -1;
        
        while (++cnt < rowCount)
        {
            Object item2Compare = getCell(cnt, col);
            
            // With auto type (0), the type is set from the first non-null cell and kept for the
            // rest of the scan.
            if (data == 0 && item2Compare != null)
            {
                if (item2Compare instanceof Number)
                {
                    data = 3;
                }
                else if (item2Compare instanceof Date)
                {
                    data = 6;
                }
                else if (item2Compare instanceof Boolean)
                {
                    data = 7;
                }
                else
                {
                    data = 1;
                }
                
                        // prefix matching only works on strings
                prefix = prefix && data == 1;
                o = PVConvert.convert(o, data);
                
                        // check convert
                if (before != null && o == null)
                {
                    return -1;
                }
            }
            
            if (prefix)
            {
                        // go for leftmost match
                if (item2Compare != null
                        && ((String) PVConvert.convert(item2Compare, data)).startsWith((String) o, 0))
                {
                    return cnt;
                }
            }
            else if ((o == null) == (item2Compare == null)
                && comp(o, PVConvert.convert(item2Compare, data), data) == 0)
            {
                return cnt;
            }
        }
        return -1;
    }
    
    /**
     * Searches all columns, starting at column p.y and row p.x.
     * If found, p holds the row (x) and the column (y).
     *
     * @return true if found
     * @see #search(Object, int, int, int, boolean)
     */
    
    public boolean search(Object o, Point p, int data, boolean prefix)
    {
        if (p != null)
        {
            // Searches columns from p.y on; the first column starts at row p.x and later ones at
            // row 0. When nothing is found p.x is the row count.
            p.y--;
            while (++p.y < getColumnCount())
            {
                p.x = search(o, p.y, p.x, data, prefix);
                if (p.x >= 0)
                {
                    return true;
                }
                p.x = 0;
            }
            p.x = getRowCount();
        }
        return false;
    }
    
    /**
        * Defer to search(o, p, data, false)
        * @see #search(Object, Point, int, boolean)
     */
    public boolean search(Object o, Point p)
    {
        return search(o, p, 0, false);
    }
    
	public Point search(Object o)
    {
	  Point p = new Point(0, 0);
	  return search(o, p) ? p : null;
    }
    
        /**
         * Returns Button for a styled first column. Otherwise, if automatic
         * column class is on, returns the class of the first row's cell
         * (or of the first non-null cell), falling back to the base class.
         *
         * @see #setAutoColumnClass
      */
    public Class getColumnClass(int col)
    {
            // first col is a styled counter column
        if (col == 0 && getFirstColumnStyle() != 0)
        {
            return Button.class;
        }
            //try some possibilities in case we have data
        int test = getAutoColumnClass();
        if (test > 0)
        {
            Object o = getCell(0, col);
            // Style 1 uses only row 0; style 2 or 3 scans down to the first non-null cell.
            if (o == null && test > 1)
            {
                    // check all for non-nulls
                for (int i = 0; i < getRowCount(); i++)
                {
                    if ((o = getCell(i, col)) != null)
                    {
                        break;
                    }
                }
            }
            if (o != null)
            {
                return o.getClass();
            }
        }
                // step back to base class
        return super.getColumnClass(col);
    }
    
    public int getRowCount()
    {
        return getDataVector().size();
    }
    
    public int getColumnCount()
    {
        return columnIdentifiers.size();
    }
    
    public String getColumnName(int col)
    {
        if (col < 0 || col >= getColumnCount())
        {
            return "";
        }
        
        Object id = colAt(col);
        if (id != null)
        {
            return id.toString();
        }

        if (getFirstColumnStyle() != 0)
        {
            // With a styled first column, null-named column 1 is called "A", since the counter
            // column takes index 0.
            if (col-- == 0)
              return("");
        }
        return(PVConvert.letters(col));
    }
    
    public boolean isCellEditable(int row, int col)
    {
        return !(col == 0 && getFirstColumnStyle() != 0);
    }
    
    public Object getValueAt(int row, int col)
    {
        Object o = getCell(row, col);
        
        if (col == 0)
        {
            int kind;
            
            // Style 1 shows 1-based row numbers and style 3 row letters; style 2 shows the stored
            // cell.
            if ((kind = getFirstColumnStyle()) == 1)
            {
                return String.valueOf(row+1);
            }
            else if (kind == 3)
            {
                return PVConvert.letters(row);
            }
        }
        return o;
    }
    
    public void setValueAt(Object value, int row, int col)
    {
        if (setCell(value, row, col))
        {
            fireTableCellUpdated(row, col);
        }
    }
}
