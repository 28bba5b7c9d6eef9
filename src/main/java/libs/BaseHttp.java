package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.MiSSLException;
import exceptions.NotExistsException;
import exceptions.NotSupportedException;
import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import org.json.JSONException;

public class BaseHttp
{
	public final String charsetName;
	public final BytesBody client = HttpBody.fromBytes( null, new byte[0] );

	public final HashMap cookies = new HashMap();

	public OAuthToken consumer = new OAuthToken( "", "" );
	public OAuthToken userToken = null;
	public final String endpoint;
	public final String cookieKey;
	public final String userAgent;
	public final ArchiveHandle cookieJar;
	public HttpClientBuilder httpClient;
	public final String formType, binaryType, acceptAll, jsonType, xmlType, textXmlType;
	public final HttpMediaType formMedia, binaryMedia, jsonMedia, textMedia, xmlMedia, textXmlMedia;

	public OAuthConsumer oauth;

	public String account;

	public AccountInfo quota;

	public final HashMap cachedItems = new HashMap();
	public final HashMap itemsByPath = new HashMap();
	public int requestCounter = 101;

	public BaseHttp( String endpoint, Charset charset, boolean followRedirects, String proxy, boolean ssl, boolean storeCookies, boolean storeCookiesPersist, long timeout, String userAgent, int retries )
	{
		this( endpoint, charset, followRedirects, proxy, ssl, storeCookies, storeCookiesPersist, timeout, userAgent, retries, retries, retries, false, null );
	}

	public BaseHttp( String endpoint, Charset charset, boolean followRedirects, String proxy, boolean ssl, boolean storeCookies, boolean storeCookiesPersist, long timeout, String userAgent, int retries, int retriesW, int retriesC, boolean strict, ContentSource mediaType )
	{
		charsetName = charset.name();
		this.endpoint = endpoint;
		// Cookies are stored under a key per endpoint, so each endpoint keeps a separate cookie
		// set.
		cookieKey = "cookie-" + StringUtils.hash( endpoint );
		this.userAgent = userAgent;
		// The read, write and connect timeouts are in seconds, each at least 5, so 2 becomes 5.
		retriesC = Math.max( 5, retriesC );
		retries = Math.max( 5, retries );
		retriesW = Math.max( 5, retriesW );

		// Restore Cookies
		try
		{
			// Stored cookies are "|"-separated entries, each one encrypted. Once decrypted, an
			// entry is split into at most two parts, the URL and the cookie text. A bad entry is
			// skipped, and any other failure is only logged so construction still goes on.
			if ( storeCookies || strict )
			{
				final String data = AppImpl.preferences.getString( cookieKey, null );
				if ( !StringUtils.isEmpty( data ) )
				{
					final String[] arr = StringUtils.split( data, 0, "\\|" );
					for ( String item : arr )
					{
						final String s = NameCipher.decrypt( item, true );
						if ( StringUtils.isEmpty( s ) )
						{
							continue;
						}

						final String[] ss = StringUtils.split( s, 2, "\\|" );
						try
						{
							final android.net.Uri cs = UrlParser.parse( ss[0] );
							if ( cs != null )
							{
								final Cookie cookie = Cookie.parse( cs, ss[1] );
								if ( cookie != null )
								{
									synchronized ( cookies )
									{
										final String host = cs.getHost();
										// Cookies are grouped per host in a set ordered by
										// CookieComparator. An entry that compares equal to one
										// already stored is not added again.
										TreeSet list = (TreeSet) cookies.get( host );
										if ( list == null )
										{
											list = new TreeSet( new CookieComparator( (byte) 1 ) );
										}
										list.add( cookie );
										cookies.put( host, list );
									}
								}
							}
						}
						catch ( Throwable e )
						{
							// a malformed entry is skipped
						}
					}
				}
			}
		}
		catch ( Throwable e )
		{
			Logger3.warn( "BaseHttp", "COOKIE", StringUtils.stackTrace( e ) );
		}

		// build || configure stuff
		cookieJar = new ArchiveHandle();
		cookieJar.owner = this;
		cookieJar.storeCookies = storeCookies;
		cookieJar.strict = strict;

		String useragent = userAgent;

		useragent = StringUtils.isEmpty( useragent ) ? Defaults.userAgent : useragent;

		// Add Cookie Handler
		final CookieJar handler = cookieJar;

		final HttpClient tune = new HttpClient();
		tune.connectionPool = new MultiTypeHolder( timeout );
		tune.readTimeout = CipherSuiteFilter.of( Math.max( 5, retries ) );
		tune.writeTimeout = CipherSuiteFilter.of( Math.max( 5, retriesW ) );
		tune.connectTimeout = CipherSuiteFilter.of( Math.max( 5, retriesC ) );
		tune.followRedirects = true;
		tune.followSslRedirects = true;
		final ArrayList protocols = new ArrayList( Arrays.asList( new HttpProtocol[] { HttpProtocol.QUIC, HttpProtocol.HTTP_1_1 } ) );
		// The protocol list must include HTTP/1.1 or h2 prior knowledge, h2 prior knowledge must
		// stand alone, HTTP/1.0 and null are rejected, and SPDY is removed.
		if ( !protocols.contains( HttpProtocol.H2_PRIOR_KNOWLEDGE ) && !protocols.contains( HttpProtocol.HTTP_1_1 ) )
		{
			Errors.invalidList( protocols, "protocols must contain h2_prior_knowledge or http/1.1: " );
			throw null;
		}
		if ( protocols.contains( HttpProtocol.H2_PRIOR_KNOWLEDGE ) && protocols.size() > 1 )
		{
			Errors.invalidList( protocols, "protocols containing h2_prior_knowledge cannot use other protocols: " );
			throw null;
		}
		if ( protocols.contains( HttpProtocol.HTTP_1_0 ) )
		{
			Errors.invalidList( protocols, "protocols must not contain http/1.0: " );
			throw null;
		}
		if ( protocols.contains( null ) )
		{
			Logger2.invalidArgument( "protocols must not contain null" );
			throw null;
		}
		protocols.remove( HttpProtocol.SPDY_3 );
		tune.protocols = Collections.unmodifiableList( protocols );
		if ( handler == null )
		{
			Checks.nullPointer( "cookieJar == null" );
			throw null;
		}
		tune.cookieJar = handler;

		RestUtils.configure( mediaType, tune, ssl, followRedirects );

		// Build
		new HttpClientBuilder( tune );

		// Send User-Agent
		tune.interceptors.add( new UserAgentInterceptor( useragent, storeCookiesPersist ) );

		// -- Retry Interceptor
		final RetryInterceptor retry = new RetryInterceptor();
		retry.mode = 0;
		retry.mode = 2;
		tune.interceptors.add( retry );

		// The proxy is always an HTTP proxy built from the parsed host and port.
		if ( !StringUtils.isEmpty( proxy ) )
		{
			final android.net.Uri pm = UrlParser.parse( proxy );
			tune.proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress( pm.getHost(), pm.getPort() ) );
		}
		// Build
		this.httpClient = new HttpClientBuilder( tune );
		formType = "application/x-www-form-urlencoded; charset=" + charsetName;
		binaryType = "application/octet-stream";
		acceptAll = "*/*";
		jsonType = "application/json; charset=" + charsetName;
		xmlType = "application/xml; charset=" + charsetName;
		final String textType = "text/plain; charset=" + charsetName;
		textXmlType = "text/xml; charset=" + charsetName;
		formMedia = HttpMediaType.parse( formType );
		binaryMedia = HttpMediaType.parse( binaryType );
		jsonMedia = HttpMediaType.parse( jsonType );
		textMedia = HttpMediaType.parse( textType );
		xmlMedia = HttpMediaType.parse( xmlType );
		textXmlMedia = HttpMediaType.parse( textXmlType );
	}

	public static ConnectionConfig loadAccount( String id, OAuthToken ot )
	{
		// Returns null when no stored account matches the id.
		final ConnectionConfig item = AppImpl.appState.find( 14, StringUtils.toId( id ) );

		if ( item == null )
		{
			return null;
		}

		String ts = ot.secret;

		final String locked = (String) AppImpl.pendingKeys.get( "" + item.index );
		// For an account with a pending key, the token secret is encrypted with that password
		// fitted to 16 bytes. It is prefixed "locked#" even when it was left unencrypted because
		// the secret or the password was empty.
		if ( locked != null )
		{
			final String pw = NameCipher.decrypt( locked, true );
			if ( !StringUtils.isEmpty( ts ) && !StringUtils.isEmpty( pw ) )
			{
				ts = NameCipher.encrypt( ts, ByteUtils.fit( 16, StringUtils.toBytes( pw, Charsets.DEFAULT ) ) );
			}
			ts = "locked#" + ts;
		}

		item.type = ot.key;
		item.pinned = ts;
		// expires_in is stored divided by 1000, so 3600000 becomes "3600".
		item.put( "expires_in", "" + ot.expiresIn / 1000 );
		item.put( "extra", ot.extra );

		AppImpl.appState.save( item );

		return item;
	}

	public final void initOAuth()
	{
		final OAuthToken oc = this.consumer;
		final String consumerKey = oc.key;
		final String consumerSecretKey = oc.secret;
		final OAuthConsumer editor = new OAuthConsumer();
		editor.random = new SecureRandom();
		editor.consumerKey = consumerKey;
		editor.consumerSecret = consumerSecretKey;
		final SecretPair secrets = new SecretPair( 0 );
		editor.secrets = secrets;
		secrets.consumerSecret = consumerSecretKey;
		editor.signatureMethod = new SignatureMethod( (byte) 0 );
		oauth = editor;
		// The user token is applied only when present. Each call replaces oauth, dropping any
		// request token held by the previous editor.
		if ( userToken != null )
		{
			final String userToken2 = userToken.key;
			final String userTokenSecret2 = userToken.secret;
			editor.token = userToken2;
			editor.secrets.tokenSecret = userTokenSecret2;
		}
	}

	public void clearCookies( boolean b )
	{
		if ( b )
		{
			AppImpl.preferences.putString( cookieKey, "" );
		}
	}

	public final void clearAccount( long requiredSize, boolean create )
	{
		try
		{
			if ( account != null )
			{
				// A non-negative size records a space requirement. A negative one resets a loaded
				// quota to 0/0 and then drops the cached quota, even if saving failed.
				if ( requiredSize >= 0 )
				{
					ConnectionConfig.setRequired( account, create, requiredSize );
				}
				else
				{
					if ( quota != null )
					{
						ConnectionConfig.setQuota( account, 0L, 0L );
					}
				}
			}
		}
		catch ( Throwable e )
		{
			Logger3.warn( "BaseHttp", "ClearAccount", StringUtils.stackTrace( e ) );
		}

		if ( requiredSize < 0 )
		{
			quota = null;
		}
	}

	public final void loadAccountQuota()
	{
		try
		{
			// Runs only while quota is null. If createQuota throws, quota stays null and the next
			// call tries again.
			if ( quota == null )
			{
				quota = createQuota();
				if ( quota != null )
				{
					if ( account != null )
					{
						final QuotaInfo q = quota.getQuota();
						if ( q != null )
						{
							if ( q.total > 0 )
							{
								// The quota is saved only when total is above 0, with used held to
								// 0..total: used -3 gives 0, and used 120 with total 100 gives
								// 100.
								ConnectionConfig.setQuota( account, q.total, Math.min( q.total, Math.max( 0, q.used ) ) );
							}
						}
					}
				}
			}
		}
		catch ( Throwable e )
		{
			Logger3.warn( "BaseHttp", "SetAccount", StringUtils.stackTrace( e ) );
		}
	}

	public void checkResponse( CloudResponse f )
	{
		try
		{
			if ( f.isError() )
			{
				throw f.toException();
			}
		}
		catch ( Throwable e )
		{
			throw sneakyThrow( e );
		}
	}

	public boolean supportsRename( String path )
	{
		return false;
	}

	public boolean isYandex()
	{
		return this instanceof YandexConnection;
	}

	/** Whether the account signs in with an e-mail address rather than a user name. */
	public boolean usesEmail()
	{
		return this instanceof MailRuCloud;
	}

	/** The name of the service as shown to the user; services name themselves (getName). */
	public String getDisplayName()
	{
		return getName();
	}

	/** The service's name; by default the host the account talks to. */
	public String getName()
	{
		return getProviderName();
	}

	/** Same as {@link #getName}, for services that name themselves here. */
	public String getProviderName()
	{
		return android.net.Uri.parse( endpoint ).getHost();
	}

	public boolean isFolderCapable()
	{
		return this instanceof DesktopSource;
	}

	public synchronized void requireToken() throws NotExistsException, UnauthorizedException, JSONException
	{
		if ( userToken == null )
		{
			throw new NotExistsException();
		}
	}

	public final boolean hasUserToken()
	{
		final OAuthToken token = this.userToken;
		return token != null && token.isValid();
	}

	public OAuthToken fetchCredentials( String key, String secret ) throws Exception
	{
		throw new Exception();
	}

	public AbstractMetadata getOrCreateItem( String archivePath, String filePath, String fileName, ProgressStream data, boolean overwrite, ProgressListener listener ) throws Exception
	{
		AbstractMetadata item = null;
		SourceBuffer buffer = null;
		try
		{
			// The buffer is always closed. If the upload returns no item, one is built locally
			// from the buffer's size and offset.
			buffer = data.open( 0L );
			item = uploadItem( filePath, fileName, buffer.offset, buffer.size, buffer.stream, overwrite, listener );
			if ( item == null )
			{
				item = new FileItemImpl( buffer.size, buffer.offset, fileName, archivePath, false );
			}
		}
		finally
		{
			IoUtils.closeQuietly( buffer );
		}
		return item;
	}

	/**
	 * Same as {@link #getOrCreateItem}, with the name first and the parent path last, for data that
	 * {@code source} opens at an offset.
	 */
	public AbstractMetadata upload( String fileName, String parentId, String parentPath, UploadSource source, boolean overwrite, ProgressListener listener ) throws Exception
	{
		return getOrCreateItem( parentPath, parentId, fileName, new ProgressStream( ProgressStream.mapperOf( source ) ), overwrite, listener );
	}

	public String getRedirectUri()
	{
		return "https://app.example/callback/";
	}

	public final void configureAuthenticator( final String basicUrl, String authType )
	{
		// Returns with no change when the user token is not valid.
		if ( !userToken.isValid() )
		{
			return;
		}
		final String host = UrlParser.parse( basicUrl ).getHost();
		CacheAuthenticator authenticator = null;
		final ActivityContext context = new ActivityContext( this, host, false, (byte) 8 );
		if ( "basic".equals( authType ) )
		{
			final LinkedHashMap schemes = new LinkedHashMap();
			final BasicAuthenticator regularPassword = new BasicAuthenticator( context );
			schemes.put( "basic".toLowerCase( Locale.getDefault() ), regularPassword );
			authenticator = new CacheAuthenticator( schemes );
		}
		else if ( "digest".equals( authType ) )
		{
			final LinkedHashMap schemes = new LinkedHashMap();
			final DigestAuthenticator forceDigestNonce = new DigestAuthenticator( context );
			schemes.put( "digest".toLowerCase( Locale.getDefault() ), forceDigestNonce );
			authenticator = new CacheAuthenticator( schemes );
		}
		else if ( "ntlm".equals( authType ) )
		{
			final LinkedHashMap schemes = new LinkedHashMap();
			final NtlmAuthenticator hashedPassword = new NtlmAuthenticator( context );
			schemes.put( "ntlm".toLowerCase( Locale.getDefault() ), hashedPassword );
			authenticator = new CacheAuthenticator( schemes );
		}
		else
		{
			// auto
			final LinkedHashMap schemes = new LinkedHashMap();
			final BasicAuthenticator regularPassword = new BasicAuthenticator( context );
			schemes.put( "basic".toLowerCase( Locale.getDefault() ), regularPassword );
			final DigestAuthenticator forceDigestNonce = new DigestAuthenticator( context );
			schemes.put( "digest".toLowerCase( Locale.getDefault() ), forceDigestNonce );
			final NtlmAuthenticator hashedPassword = new NtlmAuthenticator( context );
			schemes.put( "ntlm".toLowerCase( Locale.getDefault() ), hashedPassword );
			authenticator = new CacheAuthenticator( schemes );
		}
		// The authenticator and the interceptor share one state map. The client is rebuilt from
		// the current one and replaces it.
		final ConcurrentHashMap authenticationState = new ConcurrentHashMap();
		final HttpClient tune = new HttpClient( this.httpClient );
		tune.authenticator = new AuthCacheAuthenticator( authenticator, authenticationState );
		tune.interceptors.add( new AuthInterceptor( authenticationState, (byte) 0 ) );
		this.httpClient = new HttpClientBuilder( tune );
	}

	public AbstractMetadata task( final String key, final String tempRoot, final boolean cancelable )
	{
		try
		{
			throw new Exception();
		}
		catch ( Throwable e )
		{
			throw sneakyThrow( e );
		}
	}

	public static NotSupportedException notSupported()
	{
		return new NotSupportedException( Strings.get( StringRes.not_supported ) );
	}

	/**
	 * The error for an operation that a virtual place (the root, shared, team or trash section)
	 * does not allow, since it names no real item.
	 */
	public static exceptions.InvalidArgumentException createAccessError()
	{
		return new exceptions.InvalidArgumentException( ResHelper.getString( StringResourceIds.not_possible ) );
	}

	public static exceptions.InvalidArgumentException invalidLink() { return createAccessError(); }

	public CloudResponse downloadRange( long offset, String id ) throws Exception
	{
		throw new Exception();
	}

	public boolean sendPost( long id, String secret ) throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException
	{
		throw notSupported();
	}

	public AbstractMetadata fetchItem( String path, String name, boolean folder ) throws Exception
	{
		throw new Exception();
	}

	public AbstractMetadata uploadItem( String path, String name, long source, long offset, InputStream data, boolean overwrite, ProgressListener listener ) throws Exception
	{
		throw new Exception();
	}

	public List listChildren( String z ) throws Exception
	{
		throw new Exception();
	}

	public String addItem( FileInfo folderHandle, String name, boolean folder ) throws Exception
	{
		throw new Exception();
	}

	public void removeItems( ArrayList items, boolean trash ) throws Exception
	{
		throw new Exception();
	}

	public void mkdir( String path, boolean recursive, boolean getFile )
	{
		try
		{
			throw new Exception();
		}
		catch ( Throwable e )
		{
			throw sneakyThrow( e );
		}
	}

	public AbstractMetadata copyItem( String itemPath, String newName, boolean overwrite, boolean move ) throws Exception
	{
		throw new Exception();
	}

	public AbstractMetadata moveItem( String oldName, String newName )
	{
		try
		{
			throw new Exception();
		}
		catch ( Throwable e )
		{
			throw sneakyThrow( e );
		}
	}

	public ThumbnailResult fetchThumbnail( String id, int width, int height )
	{
		// Thumbnail
		return null;
	}

	public List listItems( String path, String token ) throws Exception
	{
		throw new Exception();
	}

	public List syncList( String tmpPath, String secondToken, boolean temporary ) throws Exception
	{
		return listItems( tmpPath, secondToken );
	}

	public void setState( String state )
	{
	}

	public String getAuthType()
	{
		return null;
	}

	public AccountInfo createQuota() throws Exception
	{
		throw new Exception();
	}

	public void reset() throws Exception
	{
	}

	public String getUsername() throws Exception
	{
		throw new Exception();
	}

	public void onAuthCallback( String queryString, String accessToken, String tokenSecret, String errorCode ) throws Exception
	{
	}

	public static String normalizeUrl( String url )
	{
		try
		{
			// A URL that URI.create accepts is returned unchanged. Otherwise it is escaped.
			URI.create( url );
			return url;
		}
		catch ( Throwable e )
		{
			return UriParser.escape( url );
		}
	}

	public static String canonicalize( String url )
	{
		return UriParser.parse( url, true ).toString();
	}

	/** Whether the extension is an image's (see MimeTypeRegistry.isImage). */
	public static boolean hasImageExtension( String extension )
	{
		return MimeTypeRegistry.isImage( extension );
	}

	/** Whether the extension is a video's: its MIME type is "video/...". */
	public static boolean hasVideoExtension( String extension )
	{
		String mimeType = MimeTypeRegistry.getMimeTypeForExtension( extension );
		return mimeType != null && mimeType.startsWith( "video/" );
	}

	/**
	 * Walks the path from the root and lists each cached parent whose child is not cached yet. For
	 * "/a/b", "/" is listed if "/a" is missing, then "/a" is listed if "/a/b" is missing. Nothing
	 * is listed unless "/" is already cached. Returns null when the item is still not found.
	 */
	public final AbstractMetadata findItem( String itemPath ) throws Exception
	{
		// The lock is held across the network listing, and cacheChildren takes the same lock
		// again, which is allowed because the lock is reentrant.
		synchronized ( cachedItems )
		{
			if ( !cachedItems.containsKey( itemPath ) )
			{
				String path = "";
				final String[] paths = StringUtils.split( itemPath, 0, "/" );
				for ( String item : paths )
				{
					if ( item.length() > 0 )
					{
						final String p1 = ( path.length() == 0 ) ? "/" : path;
						path += "/" + item;
						if ( cachedItems.containsKey( p1 ) && !cachedItems.containsKey( path ) )
						{
							cacheChildren( p1 );
						}
					}

				}
			}
			return (AbstractMetadata) ( cachedItems.containsKey( itemPath ) ? cachedItems.get( itemPath ) : null );
		}
	}

	public final void cacheItem( String key, AbstractMetadata r )
	{
		// Only directories are cached, so findItem resolves folders only.
		if ( r.isDirectory() )
		{
			synchronized ( cachedItems )
			{
				cachedItems.put( key, r );
			}
		}
	}

	public final void cacheChildren( String path ) throws Exception
	{
		AbstractMetadata fi = null;
		synchronized ( cachedItems )
		{
			fi = (AbstractMetadata) cachedItems.get( path );
		}
		if ( fi != null )
		{
			List items = listChildren( fi.getOwner() );
			for ( Iterator iterator = items.iterator(); iterator.hasNext(); )
			{
				AbstractMetadata f = (AbstractMetadata) iterator.next();
				if ( f.isDirectory() )
				{
					// Avoids a double slash under the root: "/" with "x" gives "/x", and "/a" with
					// "x" gives "/a/x".
					final String p1 = path + ( path.equals( "/" ) ? "" : "/" ) + f.getFileName();
					cacheItem( p1, f );
				}
			}
		}
	}

	/** Keeps the entry of key so that getCachedItem finds it without asking the server. */
	public final void cacheEntry( String key, FileInfo entry )
	{
		synchronized ( itemsByPath )
		{
			itemsByPath.put( key, entry );
		}
	}

	public final FileInfo getCachedItem( String folderPath )
	{
		synchronized ( itemsByPath )
		{
			return ( itemsByPath.containsKey( folderPath ) ) ? (FileInfo) itemsByPath.get( folderPath ) : null;
		}
	}

	public String[] splitValues( final String data )
	{
		return null;
	}

	/**
	 * Runs one request through the shared client and returns its response with the body already
	 * read into text. Any Throwable is rethrown unchecked.
	 */
	public final CloudResponse executeAuthorized( final RequestBuilder request, final int auth, final CookieJar archiveHandle, final boolean simple )
	{
		try
		{
			// When the caller passes a different cookie jar, the client is rebuilt around it. The
			// rebuilt client replaces httpClient, so later calls keep using that jar too.
			if ( httpClient.cookieJar != archiveHandle )
			{
				final HttpClient x = new HttpClient( httpClient );
				if ( archiveHandle == null )
				{
					Checks.nullPointer( "cookieJar == null" );
					return null;
				}
				x.cookieJar = archiveHandle;
				httpClient = new HttpClientBuilder( x );
			}
			RequestSpec builder = request.build();

			// Sign
			if ( auth == 7 )
			{
				final OAuthConsumer editor = oauth;
				final RequestHolder holder;
				synchronized ( editor )
				{
					holder = new RequestHolder( (byte) 14, false );
					holder.value = builder;
					editor.sign( holder );
				}
				builder = (RequestSpec) holder.value;
			}

			// Cancelable request
			final int tag;
			// With simple set, an identical request made again from the same call path gets the
			// same tag, so the earlier call still in flight is canceled first. Otherwise each call
			// gets a fresh number from requestCounter.
			if ( simple )
			{
				// the tag is derived from the calling methods and the request, so a repeated request cancels the previous one
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				String methodName = "";
				int depth = 0;
				try
				{
					// Only stack frames 5 to 8 go into the key, giving for example
					// ".load.refresh.run.call". A change in call depth changes which callers are
					// told apart.
					for ( StackTraceElement e : stackTrace )
					{
						depth++;
						if ( depth > 8 )
						{
							break;
						}
						else if ( depth > 4 )
						{
							methodName += "." + e.getMethodName();
						}
					}
				}
				catch ( Throwable e )
				{

				}
				tag = Math.abs( StringUtils.hash( methodName + builder.method + builder.url + ( builder.body != null ? builder.body.contentLength() : 0L ) + ( "" + builder.headers.count() + builder.headers ) ) );
				cancelOperation( tag );
			}
			else
			{
				tag = requestCounter++;
			}
			final RequestBuilder request2 = builder.newBuilder();
			if ( ( (Map) request2.tags ).isEmpty() )
			{
				request2.tags = new LinkedHashMap();
			}
			( (Map) request2.tags ).put( Object.class, Integer.valueOf( tag ) );

			// Headers
			final OAuthToken consumerToken = this.consumer;
			final OAuthToken user = this.userToken;
			String authorization;
			// An Authorization header is only added when a user token exists and auth is 1 to 6.
			// Modes 0 and 7 send none here.
			if ( user != null )
			{
				final String secret = user.secret;
				String key = user.key;
				switch ( auth )
				{
					case 1:
						// Mode 1 sends "key:secret" in Base64, so key "u" and secret "p" are
						// encoded from "u:p".
						authorization = "Basic ".concat( Base64Codec.encode( 2, Joiner.join( key, ":", secret ).getBytes( Charsets.DEFAULT ) ) );
						break;
					case 2:
					{
						// Mode 2 sends an OAuth 1.0 PLAINTEXT header. The signature is
						// consumerSecret&tokenSecret, percent-encoded: "cs" and "ts" give
						// "cs%26ts", and an empty token secret gives "cs%26".
						final StringBuilder header = new StringBuilder( "realm=\"\", oauth_version=\"1.0\", oauth_signature_method=\"PLAINTEXT\", oauth_consumer_key=\"" );
						String consumerKey = consumerToken.key;
						if ( consumerKey == null )
						{
							consumerKey = "";
						}
						else
						{
							try
							{
								consumerKey = UrlCodec.encode( consumerKey, "UTF-8" );
							}
							catch ( Throwable e )
							{
								// sent unencoded
							}
						}
						header.append( consumerKey );
						header.append( "\", oauth_signature=\"" );
						final String consumerSecret = consumerToken.secret;
						String signature;
						if ( !StringUtils.isEmpty( secret ) )
						{
							signature = Joiner.join( consumerSecret, "&", secret );
						}
						else
						{
							signature = Joiner.plus( consumerSecret, "&" );
						}
						try
						{
							signature = UrlCodec.encode( signature, "UTF-8" );
						}
						catch ( Throwable e )
						{
							// sent unencoded
						}
						header.append( signature );
						header.append( "\"" );
						if ( key != null )
						{
							header.append( ", oauth_token=\"" );
							try
							{
								key = UrlCodec.encode( key, "UTF-8" );
							}
							catch ( Throwable e )
							{
								// sent unencoded
							}
							header.append( key );
							header.append( "\"" );
						}
						// The nonce falls in 0..99999999 and the timestamp is in whole seconds.
						authorization = "OAuth ".concat( header.append( ", oauth_nonce=\"" ).append( new SecureRandom().nextInt( 100000000 ) ).append( "\", oauth_timestamp=\"" ).append( System.currentTimeMillis() / 1000L ).append( "\"" ).toString() );
						break;
					}
					case 3:
						authorization = Joiner.concat( "Bearer ", key );
						break;
					case 4:
						// Mode 4 sends the key alone, with no scheme word.
						authorization = Joiner.concat( "", key );
						break;
					case 5:
						authorization = Joiner.concat( "OAuth ", key );
						break;
					case 6:
						// Mode 6 Base64-encodes the key itself after "Bearer ".
						authorization = "Bearer ".concat( Base64Codec.encode( 2, key.getBytes( Charsets.DEFAULT ) ) );
						break;
					default:
						authorization = null;
						break;
				}
			}
			else
			{
				authorization = null;
			}
			if ( authorization != null )
			{
				( (HeaderBuilder) request2.headers ).set( "Authorization", authorization );
			}
			final RequestSpec built = request2.build();
			// Call
			Response r = null;
			try
			{
				Logger3.debug( "BaseHttp", "Operation started --> " + tag );
				InFlightCall call = new InFlightCall( httpClient, built );
				call.session = new HttpCallSession( httpClient, call );
				r = call.execute();
			}
			catch ( final SSLException e )
			{
				Logger3.error( "BaseHttp", StringUtils.stackTrace( e ) );
				throw new MiSSLException( e.toString() );
			}
			catch ( final OutOfMemoryError e )
			{
				throw e;
			}
			catch ( InterruptedIOException e )
			{
				throw e;
			}
			catch ( UnknownHostException e )
			{
				Logger3.error( "BaseHttp", StringUtils.message( e ) );
				// The unknown-host error is replaced by one that carries the localized try-again
				// text.
				throw new UnknownHostException( Strings.get( StringRes.try_again ) );
			}
			catch ( final Throwable e )
			{
				// Any other failure is logged and reported through Logger2.ioFailure, which throws
				// an IOException with that text; the return below is never reached.
				Logger3.error( "BaseHttp", StringUtils.message( e ) );
				Logger2.ioFailure( Strings.get( StringRes.try_again ) );
				return null;
			}
			CloudResponse resp = new CloudResponse( (byte) 1 );
			// The code stays -1 until the response has been read.
			resp.code = -1;
			resp.message = "";
			resp.response = r;
			resp.stream = new ResponseStream( tag, this );
			if ( r.body != null )
			{
				resp.body = r.body.source().readText();
				resp.length = r.body.contentLength();
			}
			resp.code = r.code;
			resp.headers = r.headers;
			// Cookies are persisted after every completed response.
			httpClient.cookieJar.persist();

			return resp;
		}
		catch ( Throwable e )
		{
			throw sneakyThrow( e );
		}
	}

	public final CloudResponse executeWithMode( RequestBuilder req, int mode )
	{
		return executeAuthorized( req, mode, cookieJar, true );
	}

	public final CloudResponse executeRequest( RequestBuilder req )
	{
		return executeAuthorized( req, 0, cookieJar, true );
	}

	public final CloudResponse executeSimple( RequestBuilder req, boolean simple )
	{
		return executeAuthorized( req, 0, cookieJar, simple );
	}

	public final CloudResponse getWithAccept( String url, String accept )
	{
		final RequestBuilder request = createRequest( url );
		( (HeaderBuilder) request.headers ).set( "Accept", accept );
		final CloudResponse response = executeRequest( request );
		checkResponse( response );
		return response;
	}

	/** Another name of {@link #getWithAccept}. */
	public final CloudResponse fetchRaw( String url, String accept ) { return getWithAccept( url, accept ); }

	public final void cancelOperation( int tag )
	{
		if ( tag != 0 )
		{
			final Integer key = tag;
			final FileOperation dispatcher = httpClient.dispatcher;
			final List queued;
			synchronized ( dispatcher )
			{
				final ArrayList calls = new ArrayList();
				final CertificateDeque queue = (CertificateDeque) dispatcher.host;
				final int head = queue.head;
				final int tail = queue.tail;
				if ( head != tail )
				{
					if ( head == tail )
					{
						throw new NoSuchElementException();
					}
					if ( queue.elements[ head ] != null )
					{
						throw new ClassCastException();
					}
					throw new ConcurrentModificationException();
				}
				queued = Collections.unmodifiableList( calls );
			}
			InFlightCall found = null;
			for ( Iterator iterator = queued.iterator(); iterator.hasNext(); )
			{
				final InFlightCall call = (InFlightCall) iterator.next();
				if ( key.equals( call.request.tags.get( Object.class ) ) )
				{
					found = call;
					break;
				}
			}
			if ( found == null )
			{
				for ( Iterator iterator = httpClient.dispatcher.runningCalls().iterator(); iterator.hasNext(); )
				{
					final InFlightCall call = (InFlightCall) iterator.next();
					if ( key.equals( call.request.tags.get( Object.class ) ) )
					{
						found = call;
						break;
					}
				}
			}
			if ( found != null )
			{
				found.session.cancel();
				Logger3.debug( "BaseHttp", "Operation canceled --> " + tag );
			}
		}
	}

	public static RequestBuilder createRequest( String url )
	{
		RequestBuilder focusRequest = new RequestBuilder();
		focusRequest.url( url );
		return focusRequest;
	}

	public static RequestBuilder newRequest( String url ) { return createRequest( url ); }

	public final RequestBuilder createGetRequest( String url ) throws Exception
	{
		RequestBuilder r = new RequestBuilder();
		final OAuthConsumer editor = this.oauth;
		final String signed;
		synchronized ( editor )
		{
			final UrlHolder holder = new UrlHolder( (byte) 3 );
			holder.url = url;
			holder.method = "GET";
			// The URL is signed with SignatureMethod 1, and then the previous method is put back.
			// Both steps happen under the editor lock, so other signers never see the swap.
			final SignatureMethod previous = editor.signatureMethod;
			editor.signatureMethod = new SignatureMethod( (byte) 1 );
			editor.signUrl( holder );
			editor.signatureMethod = previous;
			signed = holder.url;
		}
		r.url( signed );
		return r;
	}

	public static void applyRange( RequestBuilder request, long position, long size )
	{
		// A position of 0 sends no range headers. Size is written as the range end as given:
		// position 100 with size 500 gives "bytes=100-500", and with size 0 it gives "bytes=100-".
		if ( position > 0 )
		{
			( (HeaderBuilder) request.headers ).set( "Accept-Ranges", "bytes" );
			( (HeaderBuilder) request.headers ).set( "Range", "bytes=" + position + "-" + ( size > 0 ? size : "" ) );
		}
	}

	public final void obtainRequestToken( String ns, OAuthParams headers )
	{
		final RequestBuilder request = createRequest( ns );
		final String acceptType = jsonType;
		( (HeaderBuilder) request.headers ).set( "Accept", acceptType );
		request.post( HttpBody.fromString( formMedia, "" ) );
		if ( headers != null )
		{
			// extraParams is only replaced when given and stays on the editor for later signing.
			oauth.extraParams = headers;
		}
		// The empty form POST is signed with mode 7. The reply is parsed as URL-encoded pairs, and
		// its token and secret are kept on the editor for the authorize step.
		final CloudResponse response = executeWithMode( request, 7 );
		checkResponse( response );
		final OAuthParams params = ContentUri.decodeQuery( response.getText() );
		final OAuthConsumer editor = oauth;
		editor.token = params.get( "oauth_token" );
		editor.secrets.tokenSecret = params.get( "oauth_token_secret" );
	}

	public final String buildAuthorizeUrl( String data, String routes )
	{
		// userToken is cleared first so that initOAuth builds an editor with no user token before
		// the request token is fetched.
		userToken = null;
		initOAuth();
		OAuthParams params = new OAuthParams();
		params.add( "oauth_callback", "https://app.example", true );
		obtainRequestToken( data, params );

		String urlHost = routes;
		String[] oauthParams = new String[] { "oauth_token", (String) oauth.token, "oauth_callback", "https://app.example" };
		String mixtureStr = "";
		// The array holds name/value pairs. The i++ inside the loop plus the loop step move two
		// places per pass.
		for ( int i = 0; i < oauthParams.length; i++ )
		{
			final String param = oauthParams[ i ];
			final String value = oauthParams[ i + 1 ];
			if ( i > 0 )
			{
				mixtureStr += "&";
			}
			mixtureStr += UrlPercentEncoder.encode( param ) + "=" + UrlPercentEncoder.encode( value );
			i++;
		}
		mixtureStr = urlHost.concat( ( urlHost.contains( "?" ) ? "&" : "?" ) ) + mixtureStr;
		return mixtureStr;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The generic cast is erased, so a checked throwable leaves without being declared. The
		// return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

	// The names the network file system uses for the members above; each hands on to the fuller one.

	public final FileInfo getCached( String folderPath ) { return getCachedItem( folderPath ); }

	public final void cacheMetadata( String key, AbstractMetadata r ) { cacheItem( key, r ); }

	public final void deleteBatch( ArrayList items, boolean trash ) throws Exception { removeItems( items, trash ); }

	public final boolean isLoggedIn() { return hasUserToken(); }

	public final void updateUsedSpace( long size, boolean added ) { clearAccount( size, added ); }

	/** Same as {@link #supportsRename(String)}: whether url is this provider's login callback. */
	public final boolean handlesCallback( String url ) { return supportsRename( url ); }

	// What the network file system (AbstractFileSystem) asks of its store; providers override
	// these under these names.

	/** The entries the file system's last search found, by path. */
	public final HashMap searchResults = new HashMap();

	/**
	 * Renames the item with the id {@code id} (a folder when {@code isFolder}) to
	 * {@code newName}; its metadata afterwards, or null when the server gives none. The base
	 * provider cannot rename.
	 */
	public AbstractMetadata renameItem( String id, String newName, boolean isFolder )
	{
		throw notSupported();
	}

	/**
	 * Moves the item with the id {@code id} (a folder when {@code isFolder}) into the folder with
	 * the id {@code parentId}; its metadata afterwards, or null when the server gives none. The
	 * base provider cannot move.
	 */
	public AbstractMetadata relocate( String id, String parentId, boolean isFolder ) throws Exception
	{
		throw notSupported();
	}

	/** Drops the quota loaded before and loads it again from the server. */
	public final void refreshQuota()
	{
		quota = null;
		loadAccountQuota();
	}

	/** Same as {@link #downloadRange(long, String)}: the item with the id {@code id}, from byte {@code offset}. */
	public CloudResponse openDownload( long offset, String id ) throws Exception
	{
		return downloadRange( offset, id );
	}

	/**
	 * A thumbnail of the item at {@code path}, {@code width} by {@code height} pixels, as a stream
	 * (see {@link #fetchThumbnail}); null when the provider has none.
	 */
	public InputStream openThumbnail( String path, int width, int height ) throws Exception
	{
		return fetchThumbnail( path, width, height );
	}

	/**
	 * A link that shares {@code file} (the item with the id {@code id}); {@code rawCopy} asks for a
	 * link to the file's bytes. The base provider cannot share.
	 */
	public String getShareLink( FileInfo file, String id, boolean rawCopy ) throws Exception
	{
		throw notSupported();
	}

	/** Same as {@link #sendPost(long, String)}: sets the modification time of the item with the id {@code id}. */
	public boolean setModifiedTime( long time, String id ) throws Exception
	{
		return sendPost( time, id );
	}

	/**
	 * Ends the session: the user token is dropped, so the next call logs in again.
	 */
	public void disconnect()
	{
		userToken = null;
	}

	/**
	 * Forgets what the store keeps of the account: its quota, and its saved cookies when
	 * {@code forgetCookies}.
	 */
	public void reset( boolean forgetCookies )
	{
		clearCookies( forgetCookies );
		quota = null;
	}

	/** Same as {@link #loadAccount(String, OAuthToken)}: stores the token with the account {@code id}. */
	public static ConnectionConfig storeToken( String id, OAuthToken token ) { return loadAccount( id, token ); }

	/** Same as {@link #loadAccountQuota()}: loads the account's quota once a listing is done, unless loaded before. */
	public final void afterListing() { loadAccountQuota(); }

	/** Same as {@link #getOrCreateItem(String, String, String, ProgressStream, boolean, ProgressListener)}, for data that {@code source} fetches. */
	public AbstractMetadata getOrCreateItem( String archivePath, String filePath, String fileName, StreamFetcher source, boolean overwrite, ProgressListener listener ) throws Exception
	{
		return getOrCreateItem( archivePath, filePath, fileName, new ProgressStream( source.source ), overwrite, listener );
	}

	// Names GoogleDriveProvider gives members above; each hands on to the fuller one.

	/** Same as {@link #hasUserToken()}: whether a user token is held and still valid. */
	public final boolean isTokenValid() { return hasUserToken(); }

	/** Same as {@link #loadAccount(String, OAuthToken)}: stores the token with the account {@code id}. */
	public static ConnectionConfig saveToken( String id, OAuthToken token ) { return loadAccount( id, token ); }

	/** Same as {@link #applyRange(RequestBuilder, long, long)}. */
	public static void setRange( RequestBuilder request, long position, long size ) { applyRange( request, position, size ); }

	/** Same as {@link #loadAccountQuota()}: loads the account's quota once a listing is done, unless loaded before. */
	public final void waitForQuota() { loadAccountQuota(); }

	// Names other providers give members above; each hands on to the fuller one.

	/** Same as {@link #loadAccountQuota()}: loads the account's quota once a listing is done, unless loaded before. */
	public final void awaitCompletion() { loadAccountQuota(); }

	/** Same as {@link #loadAccountQuota()}: loads the account's quota once a listing is done, unless loaded before. */
	public final void waitIdle() { loadAccountQuota(); }

	/** Same as {@link #hasUserToken()}: whether a user token is held and still valid. */
	public final boolean hasToken() { return hasUserToken(); }

	/** Same as {@link #hasUserToken()}: whether a user token is held and still valid. */
	public final boolean isAuthorized() { return hasUserToken(); }

	/** Same as {@link #hasUserToken()}: whether a user token is held and still valid. */
	public final boolean hasValidToken() { return hasUserToken(); }

	/** Same as {@link #hasUserToken()}: whether a user token is held and still valid. */
	public final boolean isAuthenticated() { return hasUserToken(); }

	/** Same as {@link #loadAccount(String, OAuthToken)}: stores the token with the account {@code id}. */
	public static ConnectionConfig lookupProfile( String id, OAuthToken token ) { return loadAccount( id, token ); }

	/** Same as {@link #executeRequest(RequestBuilder)}. */
	public final CloudResponse executePlain( RequestBuilder req ) { return executeRequest( req ); }

	/** Same as {@link #executeWithMode(RequestBuilder, int)}: sends the request signed as {@code mode} asks. */
	public final CloudResponse executeRequest( RequestBuilder req, int mode ) { return executeWithMode( req, mode ); }

	/** Same as {@link #loadAccountQuota()}: loads the account's quota once a listing is done, unless loaded before. */
	public final void onListed() { loadAccountQuota(); }

	/** Same as {@link #loadAccountQuota()}: loads the account's quota once a listing is done, unless loaded before. */
	public final void finishRequest() { loadAccountQuota(); }

	/** Same as {@link #saveSettings()}. */
	public final void persistSession() { saveSettings(); }

	/** Same as {@link #createAccessError()}: the error for an operation a virtual place does not allow. */
	public static exceptions.InvalidArgumentException unsupported() { return createAccessError(); }

	/** Same as {@link #initOAuth()}: the request signer takes the restored user token. */
	public final void saveSettings() { initOAuth(); }

	/** Same as {@link #obtainRequestToken(String, OAuthParams)}. */
	public final void fetchToken( String ns, OAuthParams headers ) { obtainRequestToken( ns, headers ); }

	/** Same as {@link #obtainRequestToken(String, OAuthParams)}. */
	public final void requestCredentials( String ns, OAuthParams headers ) { obtainRequestToken( ns, headers ); }

}
