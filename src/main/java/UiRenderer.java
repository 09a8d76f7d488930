import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

public final class UiRenderer
{
	/**
	 * This sizes flagImages. loadMenuImages reads one walkerImagePaths entry per slot, so it must
	 * not exceed that array's 4 entries.
	 */
	public static int menuFrameCount = 4;

	public static boolean loading = false;

	public static Image bounceImage;

	public static Image digitImage;
	public static Image boxImage;
	public static Image barHighlightImage;
	public static Image arrowImage;
	public static Image barValueImage;
	public static Image flagImage;
	public static Image patternImage;
	public static Image barBottomImage;
	public static Image buttonImage;
	public static Image messageBoxImage;
	public static Image pattern2Image;
	
	public static Image symbolImage;
	public static Image scoreImage;
	public static Image missImage;
	public static Image headerImage;
	public static Image selectImage;
	public static Image scoreBoxImage;

	public static Image2D backgroundImage;

	public static Image valueImage;
	public static Image hitImage;
	public static Image hitCursorImage;

	public static Image titleImage;
	public static Image menuBoxImage;

	public static Image frontImage;
	public static Image selectFlagImage;
	public static Image[] flagImages = new Image[ menuFrameCount ];

	public static Image aboutImage;
	public static Image insImage;

	public static Image bounceMenuImage;
	
	/**
	 * Glyph cell widths for font 0, indexed by character code minus 33, so the 94 entries cover
	 * '!' through '~'. The drawn advance is the width minus 2.
	 */
	static final int[] upperFontWidths = {		4, 6, 10, 6, 10, 9, 5, 4, 4, 7, 8, 5, 6, 5, 10, 		9, 5, 9, 9, 9, 9, 9, 8, 9, 9, 5, 5, 8, 8, 8,		8, 11, 11, 8, 9, 9, 8, 8, 9, 8, 5, 8, 9, 9, 10, 		9, 9, 8, 9, 8, 9, 8, 9, 9, 11, 9, 9, 8, 8, 10, 		8, 8, 11, 8, 7, 8, 8, 7, 7, 6, 7, 7, 4, 5, 8,		4, 10, 7, 7, 7, 7, 7, 7, 6, 7, 7, 10, 8, 8, 7,		8, 6, 8, 8
																											};
	/**
	 * Glyph cell widths for font 1, indexed the same way as upperFontWidths. The drawn advance is
	 * the width minus 1.
	 */
	static final int[] lowerFontWidths = {		4, 7, 9, 9, 8, 9, 4, 6, 6, 7, 8, 4, 8, 4, 8,		8, 5, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4, 6, 8, 6,		8, 10, 8, 8, 8, 8, 8, 8, 8, 8, 4, 8, 8, 8, 10,		8, 8, 8, 8, 8, 8, 8, 8, 8, 10, 8, 8, 8, 6, 8,		6, 7, 8, 5, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 8,		4, 10, 8, 8, 8, 8, 8, 8, 8, 8, 8, 10, 8, 8, 8,		7, 4, 7, 8
																								   }; 
	/** Text image list*/
	static Image[] fontImages = new Image[ 2 ];
	
	/**
	 * countryNames, countryImagePaths and walkerImagePaths are parallel arrays: one index selects
	 * the same country in all three.
	 */
	static final String[] countryNames = {
			"ARGENTINA", "BRAZIL", "FRANCE", "NETHERLANDS"
									     };

	static final String[] countryImagePaths = {
											"/argentina.png", "/brazil.png", "/france.png", "/netherlands.png"
											  };

	static final String[] walkerImagePaths = {
												"/menuImg/wal_arg01.png", "/menuImg/wal_bra01.png", "/menuImg/wal_fra01.png", "/menuImg/wal_net01.png"
											 };
																		  
	// Frame counter of the loading screen, used to blink its text
	static short loadFrame = 0;

	/** Loads images which are common to the entire game */ 
	public static final void loadCommonImages() throws IOException
	{
		// Prepare the loading feedback
		loading = true;

		// If any createImage here throws, loading stays true and the images after it keep their
		// previous values.
		digitImage = Image.createImage( "/commonImg/tex_num01a.png" );
		flagImage = Image.createImage( "/commonImg/fla01.png" );
		barHighlightImage = Image.createImage( "/commonImg/bar_hig01.png" );
		arrowImage = Image.createImage( "/commonImg/arr01.png" );
		barValueImage = Image.createImage( "/commonImg/bar_val01.png" );
		boxImage = Image.createImage( "/commonImg/box01.png" );
		fontImages[ 0 ] = Image.createImage( "/commonImg/tex_fon01a.png" );
		fontImages[ 1 ] = Image.createImage( "/commonImg/tex_fon02a.png" );
		patternImage = Image.createImage( "/commonImg/pat01.png" );
		barBottomImage = Image.createImage( "/commonImg/bar_bot01.png" );
		buttonImage = Image.createImage( "/commonImg/but01.png" );
		messageBoxImage = Image.createImage( "/commonImg/box04.png" );
		pattern2Image = Image.createImage( "/commonImg/pat02.png" );
		
		// Free the loading feedback
		loading = false;
	}

	/** Loads the bouncing image */
	public static final void loadBounceImage() throws IOException
	{
		// Prepare the loading feedback
		loading = true;

		bounceImage = Image.createImage( "/mbounce.png" );

		// Free the loading feedback
		loading = false;
	}

	/** Unloads the bouncing image */
	public static final void releaseBounceImage()
	{
		bounceImage = null;
	}

	/** Loads the images needed to display the menu's header */
	public static final void loadHeaderImages() throws IOException
	{
		// Prepare the loading feedback
		loading = true;

		titleImage = Image.createImage( "/menuImg/tex_hea01.png" );
		menuBoxImage = Image.createImage( "/menuImg/box02.png" );

		// Free the loading feedback
		loading = false;
	}

	/** Loads the images needed to display the given menu screen */
	public static final void loadMenuImages( int i_screen ) throws IOException
	{
		// Prepare the loading feedback
		loading = true;

		// Screen ids 3, 9 and 6 must match the cases in releaseMenuImages. Any other id loads
		// nothing.
		switch ( i_screen )
		{
			case 3:
				frontImage = Image.createImage( "/menuImg/fro01.png" );
				break;
			case 9:
				aboutImage = Image.createImage( "/menuImg/sel_abo01.png" );
				insImage = Image.createImage( "/menuImg/sel_ins01.png" );
				bounceMenuImage = Image.createImage( "/menuImg/mBounce.png" );
				break;
			case 6:
				selectFlagImage = Image.createImage( "/menuImg/sel_fla01.png" );
				for ( short i = 0; i < flagImages.length; ++i )
					flagImages[ i ] = Image.createImage( walkerImagePaths[ i ] );
				break;
			default:
				break;
		}

		// Free the loading feedback
		loading = false;
	}

	/** Unloads the images used to display the menu's header */
	public static final void releaseHeaderImages()
	{
		titleImage = null;
		menuBoxImage = null;
	}

	/** Releases the images used by the given menu screen */
	public static final void releaseMenuImages( int i_screen )
	{
		switch( i_screen )
		{
			case 3:
				frontImage = null;
				break;
			case 9:
				aboutImage = null;
				insImage = null;
				bounceMenuImage = null;
				break;
			case 6:
				selectFlagImage = null;
				for ( short i = 0; i < flagImages.length; ++i )
					flagImages[ i ] = null;
				break;
			default:
				break;
		}
	}
	
	/** Loads the images of the in-game interface */
	public static final void loadGameIntImages() throws IOException
	{
		scoreImage = Image.createImage( "/gameint/sco01.png" );
		symbolImage = Image.createImage( "/gameint/sym_ox01.png" );
		scoreBoxImage = Image.createImage( "/gameint/box03.png" );
		headerImage = Image.createImage( "/gameint/tex_hea02.png" );
		selectImage = Image.createImage( "/gameint/sel_yes01.png" );
		missImage = Image.createImage( "/gameint/tex_mis01.png" );
	}
	
	/** Loads the background image of the given country as an RGB Image2D */
	public static final void loadBackground( short i_country ) throws IOException
	{
		// Each call replaces the previous Image2D. i_country must be 0 to 3.
		backgroundImage = new Image2D( Image2D.RGB, Image.createImage( countryImagePaths[ i_country ] ) );
	}

	/** Loads the images needed by the given game screen */
	public static final void loadHitImages( int i_screen ) throws IOException
	{
		// Screen ids must match releaseHitImages. releaseGameImages also clears these images.
		switch ( i_screen )
		{
			case 3:
				hitCursorImage = Image.createImage( "/gameint/hit01_cur.png" );
				hitImage = Image.createImage( "/gameint/hit01.png" );
				break;
			case 7:
				valueImage = Image.createImage( "/gameint/bar_val02.png" );
				break;
			default:
				break;
		}
	}
	
	/** Frees the resources used during the game */
	public static final void releaseGameImages()
	{
		scoreImage = null;
		symbolImage = null;
		missImage = null;
		headerImage = null;
		selectImage = null;
		scoreBoxImage = null;
		backgroundImage = null;
		valueImage = null;
		hitCursorImage = null;
		hitImage = null;
	}

	/** Frees the images loaded for the given game screen */
	public static final void releaseHitImages( int i_screen )
	{
		switch ( i_screen )
		{
			case 3:
				hitCursorImage = null;
				hitImage = null;
				break;
			case 7:
				valueImage = null;
				break;
			default:
				break;
		}
	}

	/** Computes the width in pixels of a text written with the given font */
	public static final int measureText( String i_text, int i_font )
	{
		if ( i_font > fontImages.length )
			return 0;

		int width = 0;
		
		int letterWidth;

		int whiteGlyphWidth;

		int spaceSize = 0;
		
		int fontId = 0;

		// Characters outside '!'..'~', including space, add this gap: 7 px for font 0, 6 px for
		// font 1, as drawText advances.
		switch ( i_font )
		{
			case 0:
				spaceSize = 7;
				break;
			case 1:
				spaceSize = 6;
				break;
			default:
				break;
		}

		// Example with font 0 and "A B": 'A' has width 11 and advances 9, the space adds 7, and
		// 'B' has width 8 and advances 6, for a total of 22.
		for ( short j = 0; j < i_text.length(); ++j )
		{
			fontId = i_text.charAt( j ) - 33;
			if ( ( fontId >= 0 ) && ( fontId < 94 ) )
			{
				if ( i_font == 0 )
				{
					whiteGlyphWidth = upperFontWidths[ fontId ];
					letterWidth = whiteGlyphWidth - 2;
				}
				else
				{
					whiteGlyphWidth = lowerFontWidths[ fontId ];
					letterWidth = whiteGlyphWidth - 1;
				}
				
				width += letterWidth;
			}
			else
			{
				width += spaceSize;
			}
		}

		return width;
	}

	/** Draws the loading screen: the background pattern and a blinking "LOADING..." text */
	public static final void drawLoading( Graphics i_g )
	{
		final short[] loadingBounds = { 59, 101 };

		// rows + 1 tiles are drawn, so a tile height that does not divide 208 still covers the
		// bottom. With 20 px tiles, rows is 10 and 11 tiles reach y 200.
		int rows = ( 208 / pattern2Image.getHeight() );
		for ( short i = 0; i <= rows; ++i )
			i_g.drawImage( pattern2Image, 0, i * pattern2Image.getHeight(), Graphics.TOP | Graphics.LEFT );
		
		// The text is hidden whenever loadFrame is a multiple of 5, which makes it blink.
		if ( ( loadFrame % 5 ) > 0 )
			drawText( i_g, "LOADING...", loadingBounds[ 0 ], loadingBounds[ 1 ], 0, false );

		loadFrame++;
	}

	/** Draws a box, with some text, indicating that the sound has been muted due to an incoming event */
	public static final void drawSoundMuted( Graphics i_g )
	{
		final short[] boxBounds = { 5, 74 };
		final short[] headerBounds = { 16, 80 };
		final short[] textBounds = { 16, 94 };
		
		final String[] warningMessage = {
											"INCOMING EVENT CAUSES",
											"SOUND MUTED, PLEASE",
											"RESET THE VOLUME IN",
											"MENU."
										};
		
		drawPattern( i_g );

		i_g.drawImage( messageBoxImage, boxBounds[ 0 ], boxBounds[ 1 ], Graphics.TOP | Graphics.LEFT );
		
		drawText( i_g, "SOUND MUTED", headerBounds[ 0 ], headerBounds[ 1 ], 0, false );

		// Body lines use the smaller font and are stacked 10 px apart.
		for ( short i = 0; i < warningMessage.length; ++i )
			drawText( i_g, warningMessage[ i ], textBounds[ 0 ], textBounds[ 1 ] + i * 10, 1, false );
	}
	
	/** Draws a text with the given font, optionally centered on i_x */
	public static final void drawText( Graphics i_g, String i_text, int i_x, int i_y, int i_font, boolean i_centered )
	{
		if ( i_font > fontImages.length )
			return;
		
		short i = 0;

		int fontId = 0;

		int letterWidth;

		int charWidth = 0;

		int whiteGlyphWidth;

		// Horizontal step between glyphs in the font image
		int charSpace = 11;

		// Character's height
		int charHeight = 12;
		
		// The font image is a horizontal strip of glyph cells spaced charSpace px apart and
		// charHeight px tall: 11x12 for font 0, 10x9 for font 1.
		switch ( i_font )
		{
			case 0:
				charHeight = 12;   
				charSpace = 11;

				break;
			case 1:
				charHeight = 9;   
				charSpace = 10;
				
				break;
			default:
				break;
		}

		// Computes the text's width, only needed when centering
		if ( i_centered )
			charWidth = measureText( i_text, i_font );

		// Generates the new text
		for ( i = 0; i < i_text.length(); ++i )
		{
			// Computes character's id
			fontId = i_text.charAt( i ) - 33;
			// Characters without a glyph advance charSpace - 4, which is 7 px for font 0 and 6 px
			// for font 1.
			if ( ( fontId >= 0 ) && ( fontId < 94 ) )
			{
				if ( i_font == 0 )
				{
					whiteGlyphWidth = upperFontWidths[ fontId ];
					letterWidth = whiteGlyphWidth - 2;
				}
				else
				{
					whiteGlyphWidth = lowerFontWidths[ fontId ];
					letterWidth = whiteGlyphWidth - 1;
				}
				if( i_centered )
				{
					// The strip is shifted left by fontId cells and clipped to one glyph, so only
					// that glyph appears at i_x. For font 0, 'A' (id 32) shifts the strip 352 px.
					// Centering subtracts half the measured width.
					i_g.setClip( i_x - charWidth / 2, i_y, whiteGlyphWidth, charHeight );
					i_g.drawImage( fontImages[ i_font ], i_x - fontId * charSpace - charWidth / 2, i_y, Graphics.TOP | Graphics.LEFT );
				}
				else
				{
					i_g.setClip( i_x, i_y, whiteGlyphWidth, charHeight );
					i_g.drawImage( fontImages[ i_font ], i_x - fontId * charSpace, i_y, Graphics.TOP | Graphics.LEFT );
				}
				
				i_x += letterWidth;
			}
			else
				i_x += charSpace - 4;
		}

		// Every draw helper ends by restoring the full 176x208 screen clip, which later draws that
		// set no clip rely on.
		i_g.setClip( 0, 0, 176, 208 );
	}

	/** Draws a text with the given font, shifted left by its measured width */
	public static final void drawRightText( Graphics i_g, String i_text, int i_x, int i_y, int i_font )
	{
		int i = 0;

		int fontId = 0;

		int letterWidth, whiteGlyphWidth;

		int charSpace = 11;

		int charHeight = 12;

		int textWidth = 0;

		// i_x is the right edge of the text: each glyph is placed textWidth px left of where
		// drawText would put it.
		textWidth = measureText( i_text, i_font );

		switch ( i_font )
		{
			case 0:
				charHeight = 12;
				charSpace = 11;
				
				break;
			case 1:
				charHeight = 9;
				charSpace = 10;
				
				break;
			default:
				break;
		}

		// Generates the new text
		for ( i = 0; i < i_text.length(); ++i )
		{
			// Computes character's id
			fontId = i_text.charAt( i ) - 33;
			if ( ( fontId < 0 ) || ( fontId >= 94 ) )
			{
				// Gaps advance charSpace - 4, which is 7 or 6 px. This equals measureText's space,
				// so the measured width matches what is drawn.
				i_x += charSpace - 4;

				continue;
			}
			if ( i_font == 0 )
			{
				whiteGlyphWidth = upperFontWidths[ fontId ];
				letterWidth = whiteGlyphWidth - 2;
			}
			else
			{
				whiteGlyphWidth = lowerFontWidths[ fontId ];
				letterWidth = whiteGlyphWidth - 1;
			}
			i_g.setClip( i_x - textWidth, i_y, whiteGlyphWidth, charHeight );
			// With the RIGHT anchor, this x is the strip's right edge. If the strip is 94 cells
			// wide, glyph fontId starts at i_x - textWidth, as in drawText.
			i_g.drawImage( fontImages[ i_font ], i_x + ( 94 - fontId ) * charSpace - textWidth, i_y, Graphics.TOP | Graphics.RIGHT );

			i_x += letterWidth;
		}

		i_g.setClip( 0, 0, 176, 208 );
	}

	/** Draws a number with the digit font, padded with a leading zero below 10 */
	public static final void drawNumber( Graphics i_g, int i_number, int i_x, int i_y, int i_font )
	{
		// Only font 0 is accepted, because the digits come from digitImage, not fontImages.
		if ( i_font > 0 )
			return;

		int i = 0;
		
		int fontId = 0;
		
		String number;

		// Values below 10 get a leading zero, so 7 draws as "07".
		if ( i_number < 10 )
			number = "0" + i_number;
		else
			number = "" + i_number;

		for ( i = 0; i < number.length(); ++i )
		{
			// Digit value of the character
			fontId = number.charAt( i ) - 48;
			if ( ( fontId < 0 ) || ( fontId >= 10 ) )
			{
				i_x += 4;

				continue;
			}

			// Digit cells are 5x7 but advance only 4 px, so neighbours overlap by one column.
			// Digit 4 shifts the strip 20 px.
			i_g.setClip( i_x, i_y, 5, 7 );
			i_g.drawImage( digitImage, i_x - fontId * 5, i_y, Graphics.TOP | Graphics.LEFT );

			i_x += 4;
		}

		i_g.setClip( 0, 0, 176, 208 );
	}

	/** Draws the symbol frame selected by i_number; only 1 and 2 are drawn */
	public static final void drawSymbolCount( Graphics i_g, short i_number, int i_x, int i_y )
	{		
		// Protects against bad parameters
		if ( i_number <= 0 )
			return;
		if ( i_number > 2 )
			return;

		// Size of a single symbol frame
		int[] symbolSize = { 12, 12 };

		i_g.setClip( i_x, i_y, symbolSize[ 0 ], symbolSize[ 1 ] );
		// Frame n starts at (n - 1) * 12 px, so frame 2 shifts the strip 12 px.
		i_g.drawImage( symbolImage, i_x - ( i_number - 1 ) * symbolSize[ 0 ], i_y, Graphics.TOP | Graphics.LEFT );

		i_g.setClip( 0, 0, 176, 208 );
	}

	/** Draws the flag frame selected by i_number */
	public static final void drawFlagRow( Graphics i_g, short i_number, int i_x, int i_y )
	{
		int[] flagSize = { 18, 12 };

		i_g.setClip( i_x, i_y, flagSize[ 0 ], flagSize[ 1 ] );
		// There is no range check: i_number selects the 18x12 cell at i_number * 18 px.
		i_g.drawImage( flagImage, i_x - i_number * flagSize[ 0 ], i_y, Graphics.TOP | Graphics.LEFT );

		i_g.setClip( 0, 0, 176, 208 );
	}

	/** Draws a bar of i_maxValue cells, the first i_value of them filled */
	public static final void drawBar( Graphics i_g, short i_x, int i_y, int i_value, int i_maxValue )
	{
		int i = 0;
		
		int barOffset = 0;
		
		// Size of a single bar cell
		final short[] barSize = { 7, 10 };

		// Display the bar
		for ( i = 0; i < i_maxValue; ++i, barOffset += 6 )
		{
			i_g.setClip( barOffset + i_x, i_y, barSize[ 0 ], barSize[ 1 ] );
			// Cells are 7 px wide but step 6 px, so they overlap by one column. Filled cells use
			// the second 7 px frame and empty ones the first. A value of 2 out of 5 fills the
			// cells at x + 0 and x + 6.
			i_g.drawImage( barValueImage, i_x + barOffset - ( ( i < i_value ) ? barSize[ 0 ] : 0 ), i_y, Graphics.TOP | Graphics.LEFT );
		}

		i_g.setClip( 0, 0, 176, 208 );
	}

	/** Fills the screen with the background pattern */
	public static final void drawPattern( Graphics i_g )
	{
		// This uses the same rows + 1 tiling as drawLoading, with patternImage.
		int rows = ( 208 / patternImage.getHeight() );
		for ( short i = 0; i <= rows; ++i )
			i_g.drawImage( patternImage, 0, i * patternImage.getHeight(), Graphics.TOP | Graphics.LEFT );
	}

	/** Draws the soft button bar; a negative index hides that button */
	public static final void drawButtons( Graphics i_g, int i_firstButton, int i_lastButton )
	{
		// Size of a single soft button
		final short[] buttonSize = {  19, 15 };
		
		// x, y for the lower-left soft button
		final int[] bottomLeftPos = { 0, 208 - buttonSize[ 1 ] }; 

		// x, y for the lower-right soft button
		final int[] bottomRightPos = { 176 - buttonSize[ 0 ], 208 - buttonSize[ 1 ] };

		// Draws our soft buttons container
		i_g.drawImage( barBottomImage, 0, 208 - barBottomImage.getHeight(), Graphics.TOP | Graphics.LEFT );

		// Draws the lower-left soft button
		if ( i_firstButton >= 0 )
		{
			i_g.setClip( bottomLeftPos[ 0 ], bottomLeftPos[ 1 ], buttonSize[ 0 ], buttonSize[ 1 ] );
			// Button index n selects the 19x15 cell at n * 19 px in buttonImage.
			i_g.drawImage( buttonImage, bottomLeftPos[ 0 ] - i_firstButton * buttonSize[ 0 ], bottomLeftPos[ 1 ], Graphics.TOP | Graphics.LEFT );
		}

		// Draws the lower-right soft button
		if ( i_lastButton >= 0 )
		{
			i_g.setClip( bottomRightPos[ 0 ], bottomRightPos[ 1 ], buttonSize[ 0 ], buttonSize[ 1 ] );
			// bottomLeftPos[1] equals bottomRightPos[1]; both are 193.
			i_g.drawImage( buttonImage, bottomRightPos[ 0 ] - i_lastButton * buttonSize[ 0 ], bottomLeftPos[ 1 ], Graphics.TOP | Graphics.LEFT );
		}

		i_g.setClip( 0, 0, 176, 208 );
	}

}
