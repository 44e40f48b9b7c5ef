package unnamed;

/**
 * Tournament list received from the server.
 */
public final class TournamentList implements ElementVisitor {

    /*-- fields for static-data & constants ----------------------------------------------*/

    /** parsed tournament list entries */
    final TournamentListEntry[] entries;


    /*-- static configuration methods ----------------------------------------------------*/

    /**
     * Replace the square bracket characters found in
     * messages with the parenthesis brackets.
     *
     * @param string string to scan
     * @return string where all instances of '[' and ']' are replaced with '(' and ')'
     */
    public static String normalizeBrackets( String string ) {
        return string.replace( '[', '(' ).replace( ']', ')' );
    }

    /*-- public constructor --------------------------------------------------------------*/

    public TournamentList( byte[] data ) throws ParseException {
        ByteReader in = new ByteReader( data );
        try {
            int entryCount = (int)in.readVarLong();
            this.entries = new TournamentListEntry[entryCount];
            for ( int i = 0; i < entryCount; ++i ) {
                long id = in.readVarLong();
                String name = in.readString();
                // flag not used
                in.readBoolean();
                String detail = in.readString();
                int players = (int)in.readVarLong();

                boolean highlighted = in.readBoolean();
                boolean marked = ( highlighted ) ? false : in.readBoolean();

                //  the last value is either a seat count or a start label
                int seats = 0;
                String startLabel = null;
                boolean hasSeats = in.readBoolean();
                if ( hasSeats ) {
                    seats = (int)in.readVarLong();
                } else {
                    // spaces in the start label become line breaks
                    startLabel = in.readString().replace( ' ', '\n' );
                }

                this.entries[i] = new TournamentListEntry(
                        id, name, detail, players, highlighted, marked,
                        seats, startLabel );
            }
        }
        catch ( Throwable e ) {
            throw new ParseException( e.getMessage() );
        }
    }


    /*-- ElementVisitor methods ----------------------------------------------------------*/

    public final void visit( AppFlow nc ) {
        AppScreen current = nc.screen;
        if ( current instanceof TournamentListScreen ) {
            ( (TournamentListScreen)current ).enqueue( this );
        }
    }
}
