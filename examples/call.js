// Plays the browser's part: starts the host, sends one CALL request for each tel: link given, then EXIT,
// and prints each reply's JSON, one a line. Usage: node examples/call.js tel:+390212345678 ...
const { spawn } = require( 'child_process' );
const path = require( 'path' );

const root = path.join( __dirname, '..' );
const host = spawn( path.join( root, 'stubs', 'desktop' ), [ 'java', '-jar', path.join( root, 'target', 'velrerel-1.0.jar' ) ],
    { stdio: [ 'pipe', 'pipe', 'inherit' ] } );

function send( request ) {
    const body = Buffer.from( JSON.stringify( request ), 'utf8' );
    const length = Buffer.alloc( 4 );
    length.writeUInt32LE( body.length );
    host.stdin.write( Buffer.concat( [ length, body ] ) );
}

let buffered = Buffer.alloc( 0 );
host.stdout.on( 'data', ( chunk ) => {
    buffered = Buffer.concat( [ buffered, chunk ] );
    while ( buffered.length >= 4 && buffered.length >= 4 + buffered.readUInt32LE( 0 ) ) {
        const end = 4 + buffered.readUInt32LE( 0 );
        console.log( buffered.subarray( 4, end ).toString( 'utf8' ) );
        buffered = buffered.subarray( end );
    }
} );

for ( const phone of process.argv.slice( 2 ) ) {
    send( { type: 'CALL', data: JSON.stringify( { phone } ) } );
}
send( { type: 'EXIT' } );
host.stdin.end();
host.on( 'exit', ( code ) => process.exitCode = code );
