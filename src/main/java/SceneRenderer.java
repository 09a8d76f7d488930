import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public final class SceneRenderer
{
	/** User ids of the page meshes in the world */
	static final short[] meshIds = { 221, 227, 233, 239, 245, 251, 257, 263, 215 };

	private static World world;
	
	static Graphics3D graphics3D;
	static Mesh targetMesh;

	/** Light of the scene */
	static Light light;

	/** Scene node animated by animateScene */
	static Node sceneNode;
	
	/** Page meshes, found by meshIds */
	static Mesh[] pageMeshes = new Mesh[ meshIds.length ];
	
	/** Texture built from the country background image */
	static Texture2D backgroundTexture;
	
	/** Mesh whose appearance receives the background texture */
	static Mesh frameMesh;

	/** Translation of the target mesh */
	static float[] targetPosition = new float[ 3 ];
	/** Offset of the target mesh from the rotation camera */
	static float[] targetOffset = new float[ 3 ];
	
	/** Original translation of the rotation camera */
	static float[] cameraPosition = new float[ 3 ];
	
	/* Original orientation of the rotating mesh */
	static float[] meshOrientation = new float[ 4 ];
	
	/* Saved orientation of the page camera */
	static float[] savedCameraOrientation = new float[ 4 ];
	/** Original orientation of the rotation camera */
	static float[] cameraOrientation = new float[ 4 ];
	
	/* Page camera orientation captured before restoring it */
	static float[] tempOrientation = new float[ 4 ];
	
	/* Current angle of the rotating mesh */
	static float rotation = 0.0F;
	
	/* Current animation frame */
	static short animFrame = 0;
	
	/** Camera active outside the page scene */
	static Camera defaultCamera;
	
	/** Mesh rotated together with the page camera */
	static Mesh rotatingMesh;
	
	/** Camera used to show the pages */
	static Camera pageCamera;
	
	static Camera secondCamera;
	
	/** Camera spun by spinCamera */
	static Camera rotationCamera;

	/** The appearance of the frame mesh that holds the background texture */
	static Appearance appearance;

	/** Loads the 3D world and finds its cameras, light and meshes */
	public static final void loadScene() throws IOException
	{
		// Requests a collection before the world is loaded, so memory from released images can be
		// reclaimed first.
		System.gc();

		// Prepares the loading feedback
		UiRenderer.loading = true;

		graphics3D = Graphics3D.getInstance();

		// Loads the world from the m3g file
		world = ( World ) Loader.load( "/motion19.m3g" )[ 0 ];

		// Finds the light of the scene
		light = ( Light ) world.find( 2 );
		// World.find returns null for a missing id, so this and each lookup below fail with a
		// NullPointerException if the file lacks that id.
		light.setIntensity( 4.0F );
		
		// Finds the cameras and adapts their perspective
		pageCamera = ( Camera ) world.find( 295 );
		applyPerspective( pageCamera );

		secondCamera = ( Camera ) world.find( 308 );
		applyPerspective( secondCamera );

		defaultCamera = ( Camera ) world.find( 290 );
		applyPerspective( defaultCamera );
		
		rotationCamera = ( Camera ) world.find( 309 );
		applyPerspective( rotationCamera );
		
		// Stores the original rotation camera translation and orientation
		rotationCamera.getTranslation( cameraPosition );
		rotationCamera.getOrientation( cameraOrientation );

		targetMesh = ( Mesh ) world.find( 320 );
		targetMesh.getTranslation( targetPosition );
		// Computes the difference between the target's translation and the camera's
		for ( short i = 0; i < targetPosition.length; ++i )
			targetOffset[ i ] = targetPosition[ i ] - cameraPosition[ i ];

		// Finds the scene node and the page meshes, hiding the pages
		sceneNode = ( Node ) world.find( 198 );
		for ( short i = 0; i < pageMeshes.length; ++i )
		{
			pageMeshes[ i ] = ( Mesh ) world.find( meshIds[ i ] );
			pageMeshes[ i ].setRenderingEnable( false );
		}

		frameMesh = ( Mesh ) world.find( 199 );

		rotatingMesh = ( Mesh ) world.find( 303 );
		rotatingMesh.setRenderingEnable( false );
		
		// Allows us to keep track of the mesh's orientation value
		rotatingMesh.getOrientation( meshOrientation );
		// The angle of the mesh's orientation seeds rotation. resetCamera later sets it to 0.
		rotation = meshOrientation[ 0 ];
		
		// Set the initial camera
		world.setActiveCamera( defaultCamera );
		
		// The scene stays hidden until showPageScene.
		setSceneVisible( false );
		
		// Loading feedback off
		UiRenderer.loading = false;
	}

	/** Enables or disables the rendering of the target mesh, the scene node and the frame mesh */  
	public static final void setSceneVisible( boolean i_visible )
	{
		targetMesh.setRenderingEnable( i_visible );
		sceneNode.setRenderingEnable( i_visible );
		frameMesh.setRenderingEnable( i_visible );
	}
	
	/** Loads the background image of the given country and sets it as the frame mesh's texture */
	public static final void setBackgroundTexture( short i_texture )
	{
		try
		{
			// An IOException is only printed. The texture is then built from the previous
			// backgroundImage, or fails if none was ever loaded.
			UiRenderer.loadBackground( i_texture );
		}
		catch ( IOException IOE ) { IOE.printStackTrace(); }
		
		// M3G requires texture images with power-of-two width and height; any other size makes
		// this constructor throw.
		backgroundTexture = new Texture2D( UiRenderer.backgroundImage );
		appearance = frameMesh.getAppearance( 0 );
		appearance.setTexture( 0, backgroundTexture );
	}

	/** Sets the i_mesh page as visible or invisible, according to the i_visible value */
	public static final void setPageVisible( boolean i_visible, int i_mesh )
	{
		pageMeshes[ i_mesh ].setRenderingEnable( i_visible );
	}

	private static final void applyPerspective( Camera i_camera )
	{
		// Retrieves the camera existing values
		float[] projection = new float[ 4 ];
		// For a perspective camera, the four values are field of view, aspect ratio, near and far.
		// Field of view and near are kept.
		i_camera.getProjection( projection );

		// Aspect ratio of the 176x208 screen
		projection[ 1 ] = 0.84615386F;
		// The far plane is always 2000, whatever the file set.
		i_camera.setPerspective( projection[ 0 ], projection[ 1 ], projection[ 2 ], 2000.0F  );
	}

	/** Activates the page camera and shows the page scene */
	public static final void showPageScene()
	{
		world.setActiveCamera( pageCamera );
		// Initializes the pageCamera's animation
		pageCamera.animate( 0 );
		setSceneVisible( true );
		// Initialize the animation
		animFrame = 0;
		animateAllPages();
	}

	/** Restores the default camera and hides the page scene */
	public static final void showDefaultScene()
	{
		// Restores the default camera
		world.setActiveCamera( defaultCamera );

		// Hides the scene mesh
		setSceneVisible( false );
		
		// Initialize the animation
		animFrame = 0;

		rotatingMesh.setRenderingEnable( false );
		
		// Hides the pages and resets their animation
		for ( short i = 0; i < pageMeshes.length; ++i )
		{
			pageMeshes[ i ].setRenderingEnable( false );
			pageMeshes[ i ].animate( 0 );
		}
	}
	
	/** Saves the page camera's orientation so that it can be restored later */
	public static final void saveCameraOrientation()
	{
		pageCamera.getOrientation( savedCameraOrientation );
	}

	/** Restores the page camera's saved orientation and the rotating mesh's original orientation */
	public static final void restoreCameraOrientation()
	{
		pageCamera.getOrientation( tempOrientation );
		pageCamera.setOrientation( savedCameraOrientation[ 0 ], savedCameraOrientation[ 1 ], savedCameraOrientation[ 2 ], savedCameraOrientation[ 3 ] );	
		rotatingMesh.setOrientation( meshOrientation[ 0 ], meshOrientation[ 1 ], meshOrientation[ 2 ], meshOrientation[ 3 ] );
	}

	/* Rotates the page camera one step and turns the rotating mesh along */ 
	public static final void rotateCamera( boolean i_forward )
	{
		if ( i_forward )
		{
			// Affects the rotating group 
			rotation += 1.6F;

			// Each step turns the camera 0.8 degrees about Y and shifts it 4.8 units along X with
			// the opposite sign. rotation changes by 1.6, twice the camera's turn.
			pageCamera.postRotate( 0.8F, 0.0F, 1.0F, 0.0F );
			pageCamera.translate( -4.8F, 0.0F, 0.0F );
		}
		else
		{
			// Affects the rotating group 
			rotation -= 1.6F;

			pageCamera.postRotate( -0.8F, 0.0F, 1.0F, 0.0F );
			pageCamera.translate( 4.8F, 0.0F, 0.0F );
		}
		
		// Applies the new values to the rotating group
		rotatingMesh.setOrientation( rotation, 0.0F, 0.0F, 1.0F );
	}
	
	public static final void setActiveCamera( Camera i_camera )
	{
		world.setActiveCamera( i_camera );
	}

	public static final void animateCamera( Camera i_camera, int i_frame )
	{
		// Frame n maps to world time n * 159, the same step animatePage and animateScene use.
		i_camera.animate( i_frame * 159 );
	}
	
	/** Renders the world into the given graphics */
	public static final void renderScene( Graphics i_g )
	{
		graphics3D.bindTarget( i_g );

		// bindTarget must be paired with releaseTarget. The finally block releases even when
		// render throws; otherwise the next bindTarget would fail.
		try	{ if ( world != null ) graphics3D.render( world ); }
		catch ( Exception e ) { e.printStackTrace(); }
		finally { graphics3D.releaseTarget(); }
	}
	
	public static final void animateScene( int i_frame )
	{
		sceneNode.animate( i_frame * 159 );
	}
		
	/** Resets the scene node's animation and shows the frame mesh */
	public static final void showFrameMesh()
	{
		sceneNode.animate( 0 );

		// Turns the frame mesh on
		frameMesh.setRenderingEnable( true );
	}
	
	/** Hides all pages, then shows the i_pageId page when i_visible is set */
	public static final void showPage( int i_pageId, boolean i_visible )
	{
		// Hides all pages so we can display the one we need
		setAllPagesVisible( false );
		if ( i_visible )
			pageMeshes[ i_pageId ].setRenderingEnable( true );
	}

	/** Sets visibility for all existing pages */
	public static final void setAllPagesVisible( boolean i_visible )
	{
		for ( short i = 0; i < pageMeshes.length; ++i )
			pageMeshes[ i ].setRenderingEnable( i_visible );
	}
	
	/** Advances the default camera by one animation frame, wrapping after frame 80 */
	public static final void advanceDefaultCamera()
	{
		// animFrame is shared with animatePage and is reset by showPageScene and showDefaultScene.
		// Here it runs from 0 to 80, giving times 0 to 6320, then restarts.
		defaultCamera.animate( animFrame * 79 );
		
		if ( animFrame >= 80 )
			animFrame = 0;
		else
			animFrame++;
	}

	/** Animates the given page, wrapping after frame 10 */
	public static final void animatePage( int i_mesh )
	{
		// Here animFrame runs from 0 to 10, giving times 0 to 1590, then restarts.
		pageMeshes[ i_mesh ].animate( animFrame * 159 );
		
		if ( animFrame >= 10 )
			animFrame = 0;
		else
			animFrame++;
	}
	
	/** Resets the animation of all the pages */
	public static final void animateAllPages()
	{
		for ( short i = 0; i < pageMeshes.length; ++i )
			pageMeshes[ i ].animate( 0 );
	}

	/** Restores the rotation camera's original translation and orientation, and resets the second camera's animation */ 
	public static final void resetCamera()
	{
		rotationCamera.setTranslation( cameraPosition[ 0 ], cameraPosition[ 1 ], cameraPosition[ 2 ] );
		rotationCamera.setOrientation( cameraOrientation[ 0 ], cameraOrientation[ 1 ], cameraOrientation[ 2 ], cameraOrientation[ 3 ] );

		secondCamera.animate( 0 );
		
		rotation = 0.0F;
	}
	
	/** Spins the rotation camera around its original orientation axis by an eighth of the current rotation */
	public static final void spinCamera()
	{
		// cameraOrientation[0] is the angle and [1..3] the axis. After resetCamera, rotation is 0,
		// so this does not turn the camera.
		float spinRate = rotation / 8.0F;

		rotationCamera.postRotate( spinRate, cameraOrientation[ 1 ], cameraOrientation[ 2 ], cameraOrientation[ 3 ] );
	}
	
	/* Linearly interpolates the camera's translation and orientation between two states */
	public static final void interpolateCamera( Camera i_camera, float[] i_fromPosition, float[] i_toPosition, float[] i_fromOrientation, float[] i_toOrientation, int i_step, int i_frames )
	{
		// Protects against wrong parameters
		if ( i_step >= i_frames )
			return;
		
		// Interpolation factor
		float r = ( i_frames > 1 ) ? ( float ) i_step / ( i_frames - 1 ) : 1.0F;

		// r is 0 at step 0 and 1 at step i_frames - 1. With 5 frames, step 4 gives 1. A single
		// frame goes straight to the target.
		float[] position = new float[ 3 ];
		
		for ( short j = 0; j < position.length; ++j )
			position[ j ] = i_toPosition[ j ] * r + i_fromPosition[ j ] * ( 1.0F - r );
			
		// Sets the new translation
		i_camera.setTranslation( position[ 0 ], position[ 1 ], position[ 2 ] );
		
		float[] orientation = new float[ 4 ];
		
		// Angle and axis are blended componentwise, not as rotations, so the axis in between need
		// not keep its length.
		for ( short j = 0; j < orientation.length; ++j )
			orientation[ j ] = i_toOrientation[ j ] * r + i_fromOrientation[ j ] * ( 1.0F - r );
			
		// Sets the new orientation
		i_camera.setOrientation( orientation[ 0 ], orientation[ 1 ], orientation[ 2 ], orientation[ 3 ] );
	}

}
